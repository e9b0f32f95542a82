package io.selvedex.sdk.event;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.eventmodel.EventPackage;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Handles a failed send by putting the package back at the head of the queue, so it is retried
 * before packages queued after it.
 */
public class PackageSendCallback implements EventSender.Listener {

  public final EventPackageQueue packageQueue;
  public final Completion completion;

  public PackageSendCallback(EventPackageQueue packageQueue, Completion completion) {

    this.packageQueue = packageQueue;
    this.completion = completion;
  }

  @Override
  public void onFailure(EventPackage failedEventPackage) {
    if (this.completion == null) {
      AbxLog.e("completion is null", true);
      return;
    }

    if (failedEventPackage == null) {
      this.completion.handle(Error.of("onFail() failedEventPackage is null"));
      return;
    }

    // Packages whose key is excluded are dropped, but the completion still receives the error.
    if (!this.packageQueue.excludedNames.contains(failedEventPackage.key)) {
      if (!this.packageQueue.packageQueue.isEmpty()) {
        /* put the failed package back in front of the remaining packages */
        ConcurrentLinkedQueue<EventPackage> tmpQueue = new ConcurrentLinkedQueue<>();
        // Builds a new queue with the failed package first and the remaining packages in their old
        // order. The field is then pointed at this new queue.
        while (true) {
          tmpQueue.offer(failedEventPackage);
          if (this.packageQueue.packageQueue.isEmpty()) {
            break;
          }
          failedEventPackage = this.packageQueue.packageQueue.poll();
        }
        this.packageQueue.packageQueue = tmpQueue;
      } else {
        this.packageQueue.packageQueue.offer(failedEventPackage);
      }
    }
    this.completion.handle(Error.of("network connection error"));
  }

  /**
   * The sender answers before the package leaves the queue, so the queue's last package tells the
   * completion that everything went out; a failure has already told it otherwise.
   */
  @Override
  public void onSuccess(EventPackage sentEventPackage) {
    if (this.completion != null && this.packageQueue.packageQueue.size() <= 1) {
      this.completion.handle(Success.empty());
    }
  }
}
