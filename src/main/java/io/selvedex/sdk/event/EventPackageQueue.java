/*
 * Holds the event packages waiting to be sent and keeps a JSON copy of them in storage so they
 * survive restarts. The constructor restores saved packages through loadPackages, which merges
 * them into packages of ten events at most. send hands packages one at a time to EventSender with
 * a PackageSendCallback, which may put a failed package back into the queue. persist rewrites the
 * whole stored copy from the current queue. EventBuffer and the callback skip any package whose
 * key is in excludedNames, which starts empty.
 */
package io.selvedex.sdk.event;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Event;
import io.selvedex.sdk.domain.model.RestartState;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.eventmodel.EventPackage;
import io.selvedex.sdk.repository.NetworkClient;
import io.selvedex.sdk.helper.RestartChecker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPackageQueue {

  public NetworkClient storage;
  public EventSender sender;
  public Queue<EventPackage> packageQueue;
  public HashSet<String> excludedNames;

  public EventPackageQueue(EventSender eventSender, NetworkClient storage) {

    this.storage = storage;
    this.sender = eventSender;
    this.packageQueue = loadPackages();

    AbxLog.d("getPreviousPackageQueue : " + packageQueue.size(), true);

    excludedNames = new HashSet<>();
  }

  /** load saved event packages */
  public final Queue<EventPackage> loadPackages() {
    // 1. load json event package array
    final String jsonArrayStr =
        storage.getString(PreferenceKey.STRING_UNSENT_EVENTPACKAGES, null);
    // Nothing saved yet gives an empty queue.
    if (jsonArrayStr == null) {
      return new ConcurrentLinkedQueue<>();
    }
    // 1-1. json array
    JSONArray jsonArray = null;
    try {
      jsonArray = new JSONArray(jsonArrayStr);
    } catch (JSONException e) {
      AbxLog.d(Arrays.toString(e.getStackTrace()), true);
    }

    // Text that failed to parse as a JSON array also gives an empty queue, after the stack trace
    // is logged.
    if (jsonArray == null) {
      return new ConcurrentLinkedQueue<>();
    }

    // 2. parse each event package to Event Queue
    ConcurrentLinkedQueue<EventPackage> eventPackageQueue = new ConcurrentLinkedQueue<>();

    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        ConcurrentLinkedQueue<Event> events = new ConcurrentLinkedQueue<>();
        JSONArray eventModels;
        try {
          eventModels = jsonObject.getJSONArray("eventModels");
        } catch (JSONException e) {
          AbxLog.e(e, true);
          // A package object without an eventModels array becomes a package with no events instead
          // of being skipped.
          eventModels = new JSONArray();
        }
        EventPackage eventPackage;
        try {
          for (int j = 0; j < eventModels.length(); j++) {
            events.add(Event.fromJson(eventModels.getJSONObject(j)));
          }
          eventPackage = new EventPackage(events);
        } catch (JSONException e) {
          AbxLog.e(e, true);
          // One event that fails to parse drops its whole package, and the remaining packages are
          // still read.
          eventPackage = null;
        }
        if (eventPackage != null) {
          eventPackageQueue.offer(eventPackage);
        }
      }
    } catch (Exception e) {
      // An error outside the per-package handling ends the loop, keeping the packages parsed so
      // far.
      AbxLog.e(e, true);
    }
    return mergePackages(eventPackageQueue);
  }

  /**
   * Flattens every package into one event list, drops the oldest events beyond 1000, and splits
   * the rest into packages of ten. Example: saved packages of 7, 10 and 5 events make 22 events,
   * which become packages of 10, 10 and 2.
   */
  public final Queue<EventPackage> mergePackages(Queue<EventPackage> queue) {
    // 1. collect all events in queue, keeping at most the latest 1000
    ConcurrentLinkedQueue<Event> eventsQueue = new ConcurrentLinkedQueue<>();
    for (EventPackage loadedPackage : queue) {
      eventsQueue.addAll(loadedPackage.eventQueue);
    }

    while (eventsQueue.size() > 1000) {
      eventsQueue.poll();
    }
    // 2. divide events into packages
    ConcurrentLinkedQueue<EventPackage> packageQueue = new ConcurrentLinkedQueue<>();
    Queue<Event> eventBuffer = new ConcurrentLinkedQueue<>();

    for (Event event : eventsQueue) {
      eventBuffer.add(event);
      if (eventBuffer.size() == 10) {
        packageQueue.add(new EventPackage(eventBuffer));
        eventBuffer = new ConcurrentLinkedQueue<>();
      }
    }
    if (!eventBuffer.isEmpty()) {
      packageQueue.add(new EventPackage(eventBuffer));
    }
    return packageQueue;
  }

  /**
   * Refuses to send while the restart state is INIT_RESTART_NOT_SYNCED and reports success at once
   * for an empty queue. Otherwise it saves the queue first, so packages survive a crash during
   * sending, then hands out packages from the head.
   */
  public void send(final Completion<Result<Empty>> completion) {

    Result<Empty> networkResult = Success.empty();

    // 0. Check initial restart state
    RestartState initRestartState = RestartChecker.getState(this.storage);
    if (initRestartState == RestartState.INIT_RESTART_NOT_SYNCED) {
      AbxLog.d("Initializing restart not synced! Cannot send events.", true);

      networkResult = Error.of("Initializing restart not synced! Cannot send events.");

      completion.handle(networkResult);
      return;
    }

    // The size taken before the loop caps the number of passes, so packages added during sending
    // wait for the next call.
    final int tryCount = this.packageQueue.size();

    // Empty packageQueue
    if (tryCount == 0) {

      completion.handle(networkResult);
      return;
    }

    // Back up persistence
    this.persist();

    String eventPackageKey = "";

    for (int i = tryCount; i > 0; i--) {

      EventPackage eventPackage = this.packageQueue.peek();

      if (eventPackage == null) {
        break;
      }
      // Stops when the head has the same key as the package just handed over, so one key is never
      // handed to the sender twice in a row within a call.
      if (eventPackageKey.equals(eventPackage.key)) {
        break;
      }

      eventPackageKey = eventPackage.key;

      this.sender.send(eventPackage, new PackageSendCallback(this, completion));

      // The package leaves the queue only after sender.send has returned.
      this.packageQueue.poll();
    }
    // Saves again so storage matches the packages still queued.
    this.persist();
  }

  /**
   * Serialises each package as an object holding an eventModels array, which is the shape
   * loadPackages reads. Null events are skipped, a package that fails to convert is left out, and
   * the stored value is replaced as a whole.
   */
  public void persist() {
    JSONArray loadedPackages = new JSONArray();

    for (EventPackage eventPackage : this.packageQueue) {
      try {
        final JSONObject jsonObject = new JSONObject();
        final JSONArray eventModels = new JSONArray();
        for (Event event : eventPackage.eventQueue) {
          if (event != null) {
            eventModels.put(event.getJson());
          }
        }
        jsonObject.put("eventModels", eventModels);
        loadedPackages.put(jsonObject);
      } catch (JSONException e) {
        AbxLog.e(e, true);
      }
    }

    // store new PackageQueue
    storage.update(
        new DataUpdateRequest(
            PreferenceKey.STRING_UNSENT_EVENTPACKAGES,
            loadedPackages.toString(),
            5,
            EventPackageQueue.class.getName(),
            true));
  }
}
