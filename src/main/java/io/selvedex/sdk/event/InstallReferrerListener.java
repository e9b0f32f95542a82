/*
 * Receives callbacks from the Install Referrer client and copies the referrer details into a
 * shared InstallReferrerInfo. Each callback counts down the latch, so a thread waiting on it
 * resumes once setup finishes or the service disconnects. After a successful setup it also parses
 * the abx_tid tracking id out of the referrer and keeps only nonzero timestamps.
 */
package io.selvedex.sdk.event;

import android.net.Uri;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.concurrent.CountDownLatch;

public class InstallReferrerListener implements InstallReferrerStateListener {
    public final InstallReferrerInfo info;
    public final InstallReferrerClient client;
    public final CountDownLatch latch;

    public InstallReferrerListener(final InstallReferrerInfo info,
                                   final InstallReferrerClient client,
                                   final CountDownLatch latch) {
        this.info = info;
        this.client = client;
        this.latch = latch;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        long referrerClickTimestamp, appInstallTimestamp;

        // Non-OK codes are only logged, and info keeps its defaults.
        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
            InstallReferrerInfo.logResponseCode(this.info, responseCode);
        } else {
            try {
                final ReferrerDetails referrerDetails = this.client.getInstallReferrer();
                this.info.referrer = referrerDetails.getInstallReferrer();

                // Extract the tracking id from the referrer query string
                if (!CommonUtils.isNullOrEmpty(this.info.referrer)) {
                    try {
                        // Prefixing a base URL and "?" makes Uri.parse treat the raw referrer as a
                        // query string. For example, "utm_source=x&abx_tid=abc" gives the tracking
                        // id "abc".
                        final String referrer =
                            "http://referrer.sdk.example?" + this.info.referrer;
                        final String trackingId =
                            Uri.parse(referrer).getQueryParameter("abx_tid");

                        if (!CommonUtils.isNullOrEmpty(trackingId)) {
                            this.info.trackingId = trackingId;
                        }
                    } catch (Exception e) {
                        AbxLog.e(e, true);
                    }
                }
                referrerClickTimestamp = referrerDetails.getReferrerClickTimestampSeconds();
                // The API reports 0 when no time is known, so the -1 default is kept.
                if (referrerClickTimestamp != 0L) {
                    this.info.clickTimestamp = referrerClickTimestamp;
                }

                appInstallTimestamp = referrerDetails.getInstallBeginTimestampSeconds();
                if (appInstallTimestamp != 0L) {
                    this.info.installTimestamp = appInstallTimestamp;
                }

            } catch (RemoteException e) {
                // A RemoteException can leave info partly filled, but the connection is still
                // ended and the latch still released below.
                AbxLog.e(e, true);
            }
        }
        // Runs on both the OK and the error path, before the waiting thread is released.
        this.client.endConnection();
        this.latch.countDown();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // Disconnect only logs and releases the latch, without calling endConnection.
        InstallReferrerInfo.logResponseCode(this.info, InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED);
        this.latch.countDown();
    }
}
