/*
 * A Runnable that asks the package queue to send its packages and logs, at debug level, either
 * success or the failed result.
 */
package io.selvedex.sdk.event;

import io.selvedex.sdk.component.AbxLog;

/**
 * Sends every queued event package, logging how it went.
 */
public class UploadTask implements Runnable {

    public final EventPackageQueue packageQueue;

    public UploadTask(EventPackageQueue packageQueue) {
        this.packageQueue = packageQueue;
    }

    @Override
    public void run() {
        packageQueue.send(result -> AbxLog.d("Event upload " + (result.isSucceeded() ? "succeeded" : "failed : " + result), true));
    }
}
