package io.selvedex.sdk.event;

import android.content.Context;

import io.selvedex.sdk.component.AbxLog;

/**
 * Result holder for install referrer data. A timestamp of -1 means the service gave no value.
 */
public class InstallReferrerInfo {
    public String referrer;
    public String trackingId;
    public long clickTimestamp = -1L;
    public long installTimestamp = -1L;
    public Context context;

    public InstallReferrerInfo(Context context) {
        this.context = context;
    }

    public static void logResponseCode(
        final InstallReferrerInfo installReferrerInfo,
        int responseCode) {

        String message = null;

        // Codes follow InstallReferrerClient.InstallReferrerResponse, and the listener also passes
        // -1 on disconnect. Any other code logs nothing.
        switch (responseCode) {
            case -1:
                message = "InstallReferrerResponse : SERVICE_DISCONNECTED";
                break;
            case 0:
                message = "InstallReferrerResponse : OK";
                break;
            case 1:
                message = "InstallReferrerResponse : SERVICE_UNAVAILABLE";
                break;
            case 2:
                message = "InstallReferrerResponse : FEATURE_NOT_SUPPORTED";
                break;
            case 3:
                message = "InstallReferrerResponse : DEVELOPER_ERROR";
                break;
            default:
        }

        if (message != null) {
            AbxLog.d(message, true);
        }
    }
}
