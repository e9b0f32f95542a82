/*
 * Holds the install referrer data that InstallReferrerListener fills in: the raw referrer, the
 * tracking id taken from it, and the click and install-begin times in seconds. logResponseCode
 * turns an Install Referrer response code into a debug log line.
 */
package io.selvedex.sdk.event;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;

import io.selvedex.sdk.component.AbxLog;

public class InstallReferrerInfo {
    public String referrer;
    public String trackingId;
    /**
     * -1 until the listener receives a nonzero value, so a caller can tell a missing timestamp
     * from a real one.
     */
    public long clickTimestamp = -1L;
    public long installTimestamp = -1L;
    public Context context;

    public InstallReferrerInfo(Context context) {
        this.context = context;
    }

    /**
     * The listener calls this with the non-OK setup codes and with SERVICE_DISCONNECTED, so the OK
     * branch is reached only by other callers.
     */
    public static void logResponseCode(
        final InstallReferrerInfo installReferrerInfo,
        int responseCode) {

        String message = null;

        // The listener also passes SERVICE_DISCONNECTED on disconnect. Any other code logs nothing.
        switch (responseCode) {
            case InstallReferrerResponse.SERVICE_DISCONNECTED:
                message = "InstallReferrerResponse : SERVICE_DISCONNECTED";
                break;
            case InstallReferrerResponse.OK:
                message = "InstallReferrerResponse : OK";
                break;
            case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                message = "InstallReferrerResponse : SERVICE_UNAVAILABLE";
                break;
            case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                message = "InstallReferrerResponse : FEATURE_NOT_SUPPORTED";
                break;
            case InstallReferrerResponse.DEVELOPER_ERROR:
                message = "InstallReferrerResponse : DEVELOPER_ERROR";
                break;
            default:
        }

        // A null message is how the switch signals an unlisted code.
        if (message != null) {
            AbxLog.d(message, true);
        }
    }
}
