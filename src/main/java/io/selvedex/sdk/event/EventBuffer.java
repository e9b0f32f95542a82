/*
 * Collects incoming events into an in-memory buffer, turns each batch of ten or more into an
 * EventPackage and puts it on the shared EventPackageQueue, where sending or persisting happens.
 * The constructor registers with the EventBus singleton, so every timer tick reaches update, which
 * flushes the buffer and asks the queue to send. The buffer is replaced with a fresh queue, not
 * cleared, once its events go into a package. The queue's packageQueue and excludedNames are read
 * and written directly, so the two objects share that state. flushAndUpload saves the queue to
 * storage instead of sending it.
 */
package io.selvedex.sdk.event;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.config.EventConfig;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Event;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.eventmodel.EventPackage;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventBuffer implements IObserver {
  public Queue<Event> eventBuffer;
  public EventPackageQueue queueManager;
  public EventConfig config;

  /** Constructor */
  public EventBuffer(EventPackageQueue queueManager, EventConfig config) {

    this.queueManager = queueManager;
    this.config = config;
    this.eventBuffer = new ConcurrentLinkedQueue<>();
    // Without this registration the periodic ticks from EventBus would never flush this buffer.
    EventBus.getInstance().addObserver(this);
  }

  public final void rollBuffer() {

    if (this.eventBuffer == null) {
      return;
    }

    synchronized (this.eventBuffer) {

      // Roll buffers if it exceeds threshold size
      if (this.eventBuffer.size() >= 10) {

        EventPackage eventPackage = new EventPackage(eventBuffer);
        // A package whose key is in excludedNames is not queued, but the buffer is still replaced
        // below, so those events are dropped.
        if (!queueManager.excludedNames.contains(eventPackage.key)) {
          queueManager.packageQueue.offer(eventPackage);
        }
        eventBuffer = new ConcurrentLinkedQueue<>();
      }
    }
  }

  /**
   * send is called on both branches, so packages queued earlier by rollBuffer also go out even
   * when the buffer is empty, and the completion is handed to send to report the outcome.
   */
  public final synchronized void flush(final Completion<Result<Empty>> completion) {

    if (this.eventBuffer == null) {

      // A null buffer reports an error and skips sending entirely.
      completion.handle(Error.of("eventBuffer is null"));
      return;
    }

    synchronized (this.eventBuffer) {

      if (this.eventBuffer.size() > 0) {

        EventPackage eventPackage = new EventPackage(eventBuffer);
        if (!queueManager.excludedNames.contains(eventPackage.key)) {
          queueManager.packageQueue.offer(eventPackage);
        }
        queueManager.send(completion);
        this.eventBuffer = new ConcurrentLinkedQueue<>();
      } else {
        queueManager.send(completion);
      }
    }
  }

  /**
   * The buffer is rolled before the add so a full buffer is packaged first. Example: with 9
   * buffered, adding a 10th ordinary event makes the second rollBuffer package all ten.
   */
  public synchronized void enqueue(final Event event) {

    if (this.eventBuffer == null) {
      this.eventBuffer = new ConcurrentLinkedQueue<>();
    } else {
      // Check buffer size first
      rollBuffer();
    }

    this.eventBuffer.add(event);

    // Flush only for immediate send events, roll buffers for other normal events
    if (this.config.immediateEvents.contains(event.name)) {

      // Immediate events flush at once and the send result is ignored.
      flush(
          new Completion<Result<Empty>>() {
            @Override
            public void handle(Result<Empty> result) {}
          });
    } else {
      rollBuffer();
    }
  }

  /**
   * Starts the periodic timer, which does nothing if one is already running, then uploads right
   * away only when enough packages wait. With the default eventThreshold of 30, integer division
   * sets the bar at 3 packages.
   */
  public void upload() {

    UploadTask uploadTask = new UploadTask(queueManager);
    EventBus eventBus = EventBus.getInstance();
    Queue<EventPackage> packageQueue = queueManager.packageQueue;
    AbxLog.d("EventQueue size : " + packageQueue.size(), true);
    eventBus.scheduleUploads();

    // Upload right away once enough packages are queued
    if (packageQueue.peek() != null && packageQueue.size() >= eventBus.eventThreshold / 10) {
      AbxLog.d("Trying to upload " + eventBus.eventThreshold + " events.", true);
      uploadTask.run();
    }
  }

  public void upload(final Completion<Result<Empty>> completion) {

    flush(completion);
  }

  /**
   * Packages any buffered events like flush does, but only writes the queue to storage and sends
   * nothing.
   */
  public synchronized void flushAndUpload() {

    if (this.eventBuffer == null) {
      this.eventBuffer = new ConcurrentLinkedQueue<>();
    }
    if (this.eventBuffer.size() > 0) {
      EventPackage eventPackage = new EventPackage(eventBuffer);
      if (!queueManager.excludedNames.contains(eventPackage.key)) {
        queueManager.packageQueue.offer(eventPackage);
      }
      queueManager.persist();
      this.eventBuffer = new ConcurrentLinkedQueue<>();
    } else {
      queueManager.persist();
    }
  }

  public void flushQuietly() {
    flush(
        new Completion<Result<Empty>>() {
          @Override
          public void handle(Result<Empty> result) {}
        });
  }

  // CALLED BY EVENTBUS.
  @Override
  public void update(Object o) {
    // Each EventBus timer tick ends here, so the upload interval decides how often buffered events
    // are flushed.
    flushQuietly();
  }
}
