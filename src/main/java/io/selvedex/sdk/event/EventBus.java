/*
 * Process-wide singleton that owns one repeating Timer and a list of observers. scheduleUploads
 * starts the timer, and each tick calls update(null) on every observer. cancel stops the timer so
 * a later scheduleUploads can create a new one. The timer and its task are held both directly and
 * through weak references, and cancel falls back to the weak references when the direct fields are
 * null. The constructor registers the bus with EventDispatcher.
 */
package io.selvedex.sdk.event;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EventBus implements Cancellable {

  /**
   * The holder class is loaded on the first getInstance call, so the JVM creates INSTANCE lazily
   * and only once.
   */
  public static class InstanceHolder {
    public static final EventBus INSTANCE = new EventBus();
  }

  public ArrayList<IObserver<Void>> observers;

  public Timer timer;
  public TimerTask timerTask;

  public WeakReference<Timer> timerRef;
  public WeakReference<TimerTask> timerTaskRef;

  public EventBus() {
    this.observers = new ArrayList<>();
    EventDispatcher.getInstance().register(this);
  }

  public static EventBus getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * EventBuffer.upload divides this by 10 to get the number of queued packages that triggers an
   * immediate upload.
   */
  public int eventThreshold = 30;

  /**
   * Serves as both the delay before the first tick and the period between ticks.
   */
  public int uploadIntervalMillis = 60 * 1000; // 60 sec

  /**
   * Clears both the fields and the weak references, so the skip check in scheduleUploads no longer
   * finds a live timer.
   */
  @Override
  public void cancel() {
    AbxLog.w("eventBusTimer is cancelled", true);
    try {
      if (this.timerTask == null) {
        if (this.timerTaskRef != null) {
          this.timerTask = this.timerTaskRef.get();
        }
      }
      if (this.timerTask != null) {
        timerTask.cancel();
        timerTask = null;
        timerTaskRef = null;
      }

      if (this.timer == null) {
        if (this.timerRef != null) {
          this.timer = this.timerRef.get();
        }
      }
      if (this.timer != null) {
        synchronized (this.timer) {
          if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
            this.timerRef = null;
          }
        }
      }
    } catch (Exception e) {
      AbxLog.e(e, true);
    }
  }

  public void addObserver(IObserver<Void> o) {
    observers.add(o);
  }

  public final void scheduleUploads() {
    // Skip if there is already scheduled one.
    if (this.timerRef != null && this.timerRef.get() != null) {
      return;
    }

    this.timerRef = new WeakReference<>(new Timer());
    this.timer = this.timerRef.get();

    synchronized (this.timer) {
      this.timerTaskRef =
          new WeakReference<>(
              new TimerTask() {
                @Override
                public void run() {
                  AbxLog.d(
                      "Trying to upload events every " + (uploadIntervalMillis / 1000) + " seconds.",
                      true);

                  // This loop runs on the Timer's background thread and walks the same list that
                  // addObserver appends to.
                  for (IObserver<Void> observer : observers) {
                    observer.update(null);
                  }
                }
              });
      this.timerTask = this.timerTaskRef.get();

      timer.schedule(timerTask, uploadIntervalMillis, uploadIntervalMillis);
    }
  }
}
