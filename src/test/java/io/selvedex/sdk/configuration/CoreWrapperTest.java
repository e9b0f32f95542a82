/*
 * Runs the SDK's public CoreWrapper calls against a local SdkBackend that serves the
 * app_config.json file and records what it receives under names such as events, dfn, gdpr and
 * delete. Before each test, the config is written with testkey known; the SDK is then initialized,
 * pointed at the backend and started, and sync waits for its start-up work. After each test,
 * resetSdk stops the SDK and clears the singleton and static state it keeps, since the tests share
 * one JVM. Most checks flush, then read backend.received to see which events left and in which
 * packages.
 */
package io.selvedex.sdk.configuration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import io.selvedex.sdk.config.SelvedexConfig;
import io.selvedex.sdk.core.state.AppState;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.event.EventBus;
import io.selvedex.sdk.event.OsPushEnableObservable;
import io.selvedex.sdk.network.SdkConstants;
import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkbackend.SdkBackend;

/**
 * The SDK's public calls, each against the backend stand-in, as an app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreWrapperTest {

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private File configFile;
  private SdkBackend backend;
  private Context context;
  private final List<Result<Empty>> results = new ArrayList<>();

  @Before
  public void startSdk() throws Exception {
    // The file stays for the whole test, so writeConfig can change it mid-test and the backend
    // serves the new content.
    configFile = folder.newFile("app_config.json");
    writeConfig(true);
    backend = SdkBackend.start(0, configFile);
    context = RuntimeEnvironment.getApplication();
    CoreWrapper.initialize(context, "testkey", "secret");
    // Called after initialize and before startController, so the start-up requests, such as dfn,
    // go to this backend.
    backend.pointSdkHere();
    CoreWrapper.startController(context);
    // Waits for start-up to finish so that every test begins with first_open already queued.
    sync();
  }

  @After
  public void stopSdk() throws Exception {
    resetSdk();
    backend.stop();
  }

  /** Stops the SDK and puts its process-wide state back as a fresh process has it. */
  static void resetSdk() throws Exception {
    // Read before stopping, because the fields below are cleared on this same instance.
    Controller controller = Controller.Holder.INSTANCE;
    CoreWrapper.stopController();
    if (controller.executor != null) {
      // Waits for queued tasks so that none of them runs after its fields are nulled.
      controller.executor.awaitTermination(10, TimeUnit.SECONDS);
    }
    controller.executor = null;
    controller.actionQueue = null;
    controller.eventQueue = null;
    controller.dataRegistry = null;
    controller.repository = null;
    controller.sdkComponent = null;
    EventBus.getInstance().cancel();
    EventBus.getInstance().observers.clear();
    // Puts back thresholds of 30 events and 60 000 ms for the next test.
    EventBus.getInstance().eventThreshold = 30;
    EventBus.getInstance().uploadIntervalMillis = 60 * 1000;
    SelvedexConfig.Holder.INSTANCE.maxPropertyKeys = SelvedexConfig.DEFAULT_MAX_PROPERTY_KEYS;
    SelvedexConfig.Holder.INSTANCE.blockedEventList = new JSONArray();
    AppState.INSTANCE.inForeground.set(false);
    OsPushEnableObservable.Holder.INSTANCE.observers.clear();
    // Cleared so that the start test's polling waits for this run's value.
    d.h.a.k_2.a_4 = null;
  }

  /** The app key is served only while known; sampling drops every custom:sampled_out. */
  private void writeConfig(boolean keyKnown) throws Exception {
    JSONObject config = new JSONObject("{\"red\":0,\"blue\":0,\"green\":3,\"purple\":0,\"gray\":1,"
        + "\"white\":[\"custom:blocked\"],\"eventSamplings\":{\"idType\":\"ADID\",\"rates\":{\"custom:sampled_out\":0}}}");
    // With keyKnown false the file is an empty object, so testkey has no config and uploads or
    // restarts fail until it is written again.
    JSONObject all = keyKnown ? new JSONObject().put("testkey", config) : new JSONObject();
    Files.write(configFile.toPath(), all.toString().getBytes("UTF-8"));
  }

  /** Waits until everything dispatched before has run on the SDK's executor. */
  private static void sync() throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    // Tasks run in dispatch order, so the latch counts down only after all earlier work; the main
    // looper is then idled for callbacks posted back to it.
    CoreWrapper.runInBackGroundInOrder(done::countDown);
    assertTrue(done.await(20, TimeUnit.SECONDS));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Result<Empty> flush() throws Exception {
    results.clear();
    CoreWrapper.flushAllEvents(results::add);
    sync();
    // Exactly one result shows the flush callback fired once.
    assertEquals(1, results.size());
    return results.get(0);
  }

  /** Names of the events that reached the backend, in order. */
  private List<String> sentNames() throws Exception {
    List<String> names = new ArrayList<>();
    // Each received events request is one package whose evts array lists its events in order.
    for (JSONObject eventPackage : backend.received("events")) {
      JSONArray events = eventPackage.getJSONArray("evts");
      for (int i = 0; i < events.length(); i++) {
        names.add(events.getJSONObject(i).getString("event_name"));
      }
    }
    return names;
  }

  private JSONObject sentEvent(String name) throws Exception {
    for (JSONObject eventPackage : backend.received("events")) {
      JSONArray events = eventPackage.getJSONArray("evts");
      for (int i = 0; i < events.length(); i++) {
        if (events.getJSONObject(i).getString("event_name").equals(name)) {
          return events.getJSONObject(i);
        }
      }
    }
    return null;
  }

  /**
   * Delete and restart each report through one of two callbacks. The latch waits for whichever
   * fires, and outcome keeps each result across calls in order.
   */
  private static void runAndWait(String action, String userId, List<String> outcome) throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    Runnable ok = () -> { outcome.add("ok"); done.countDown(); };
    Runnable failed = () -> { outcome.add("failed"); done.countDown(); };
    if (action.equals("delete")) {
      CoreWrapper.deleteUserDataAndStopSDK(userId, ok, failed);
    } else {
      CoreWrapper.restartSDK(userId, ok, failed);
    }
    assertTrue(done.await(20, TimeUnit.SECONDS));
  }

  @Test
  public void startAppliesTheAppConfigAndHandsTheDfnIdToTvAttributionThenSessionsAndStopWork() throws Exception {
    assertEquals(0, CoreWrapper.getServerMode(context));
    assertEquals("ap1", CoreWrapper.getRegion(context));
    assertEquals(3, CoreWrapper.getPropertyMaxSize());
    assertFalse(CoreWrapper.isSelvedexDisabled());
    assertFalse(CoreWrapper.isFirstOpenTriggered());
    // Start-up sends exactly one dfn request, and its id is stored in the registry.
    assertEquals(1, backend.received("dfn").size());
    String dfnId = Controller.Holder.INSTANCE.dataRegistry.getString(PreferenceKey.STRING_DFN_ID, null);
    assertNotNull(dfnId);
    // The value is set off the test thread, so it is polled for up to 100 × 50 ms = 5 s.
    for (int i = 0; i < 100 && d.h.a.k_2.a_4 == null; i++) {
      Thread.sleep(50);
    }
    // The stored dfn id is handed on with /1004 appended.
    assertEquals(Arrays.asList(dfnId + "/1004"), d.h.a.k_2.a_4.started);

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Resume, pause and destroy add start_session and end_session after first_open.
    CoreWrapper.onResume(activity);
    CoreWrapper.onPause();
    CoreWrapper.onDestroy(activity);
    assertTrue(flush().isSucceeded());
    assertEquals(Arrays.asList("first_open", "start_session", "end_session"), sentNames());

    CountDownLatch unordered = new CountDownLatch(1);
    CoreWrapper.runInBackGroundWithoutOrder(unordered::countDown);
    assertTrue(unordered.await(10, TimeUnit.SECONDS));

    // Once stopped, the executor is shut down, a new event is not sent and a flush fails.
    CoreWrapper.stopController();
    assertTrue(Controller.Holder.INSTANCE.executor.isShutdown());
    CoreWrapper.event("after_stop");
    assertEquals(3, sentNames().size());
    results.clear();
    CoreWrapper.flushAllEvents(results::add);
    // No sync here: with the executor shut down, the callback has already run by this point.
    assertFalse(results.get(0).isSucceeded());

    CoreWrapper.setServerMode(context);
    assertEquals("https://ap1.event.tracker.example/api/v6/event/bulk/%s", SdkConstants.bulkEventUrl);
  }

  @Test
  public void eventsGoOutInPackagesOfTenWithoutBlockedOrSampledOnesAndTheFlushCompletesOnce() throws Exception {
    // The config samples by idType ADID, so an ADID is stored before any event is sent.
    Controller.Holder.INSTANCE.dataRegistry.update(
        new DataUpdateRequest(PreferenceKey.STRING_ADID, "adid-1", 5, "test", true));
    CoreWrapper.event("plain");
    CoreWrapper.event("with_props", new JSONObject().put("n", 1));
    CoreWrapper.postAbxEvent("abx_one");
    CoreWrapper.postAbxEvent("abx_two", new JSONObject().put("m", 2));
    // One call with two payloads sends paged twice.
    CoreWrapper.postSameAbxEvent("paged", Arrays.asList(new JSONObject(), new JSONObject()));
    CoreWrapper.pushEventTracking(new JSONObject().put("push_id", 5));
    CoreWrapper.event("blocked");
    CoreWrapper.event("sampled_out");
    // first_open plus seven named events plus these 12 make 20; blocked and sampled_out are never
    // sent.
    for (int i = 0; i < 12; i++) {
      CoreWrapper.event("e" + i);
    }
    assertTrue(flush().isSucceeded());

    List<String> names = sentNames();
    assertEquals(Arrays.asList("first_open", "plain", "with_props", "abx_one", "abx_two", "paged", "paged", "open_push"),
        names.subList(0, 8));
    assertEquals(20, names.size());
    assertFalse(names.contains("blocked") || names.contains("sampled_out"));
    assertEquals(1, sentEvent("with_props").getJSONObject("param").getInt("n"));
    List<JSONObject> packages = backend.received("events");
    // The 20 events go out as two packages of 10.
    assertEquals(2, packages.size());
    assertEquals(10, packages.get(0).getJSONArray("evts").length());
  }

  @Test
  public void theCountAndTimeIntervalsStartUploadsWithoutAFlush() throws Exception {
    // With a threshold of 10, first_open plus nine events reach 10 and upload without a flush.
    CoreWrapper.setCountInterval(10);
    for (int i = 0; i < 9; i++) {
      CoreWrapper.event("e" + i);
    }
    sync();
    assertEquals(10, sentNames().size());

    // A 100 ms interval uploads timed on its own; the test polls for up to 5 s.
    CoreWrapper.setTimeInterval(100);
    CoreWrapper.event("timed");
    sync();
    for (int i = 0; i < 100 && !sentNames().contains("timed"); i++) {
      Thread.sleep(50);
    }
    assertTrue(sentNames().contains("timed"));
  }

  @Test
  public void unsentPackagesAreKeptAcrossARestartUpToTheNewest1000AndSentOnce() throws Exception {
    JSONArray packages = new JSONArray();
    // Builds 617 packages of two events each, m0 to m1233, for 1234 events in all.
    for (int i = 0; i < 1234; i += 2) {
      packages.put(new JSONObject().put("eventModels", new JSONArray()
          .put(new JSONObject().put("event_name", "m" + i))
          .put(new JSONObject().put("event_name", "m" + (i + 1)))));
    }
    // Stored while the controller is stopped, so the restart reads them as unsent packages.
    CoreWrapper.stopController();
    Controller.Holder.INSTANCE.dataRegistry.update(
        new DataUpdateRequest(PreferenceKey.STRING_UNSENT_EVENTPACKAGES, packages.toString(), 5, "test", true));
    CoreWrapper.startController(context);
    assertTrue(flush().isSucceeded());

    List<String> names = sentNames();
    // Only the newest 1000 events are kept: 1234 − 1000 = 234, so the oldest one kept is m234, and
    // they are sent in 100 packages of 10.
    assertEquals(1000, names.size());
    assertEquals("m234", names.get(0));
    assertEquals(100, backend.received("events").size());
    // a timer tick reaches only the running controller's buffer
    EventBus.getInstance().observers.forEach(buffer -> buffer.update(null));
    // The count stays at 1000, so no package is sent twice.
    assertEquals(1000, sentNames().size());
  }

  @Test
  public void aFailedPackageGoesBackToTheHeadAndIsSentFirstLater() throws Exception {
    // Without the key, the upload fails and the backend receives nothing.
    writeConfig(false);
    for (int i = 0; i < 19; i++) {
      CoreWrapper.event("e" + i);
    }
    assertFalse(flush().isSucceeded());
    assertTrue(backend.received("events").isEmpty());

    writeConfig(true);
    // Once the key is served, the held packages go first: first_open, then e0 to e18, 20 events in
    // order.
    assertTrue(flush().isSucceeded());
    List<String> names = sentNames();
    assertEquals(20, names.size());
    assertEquals("first_open", names.get(0));
    assertEquals("e0", names.get(1));
    assertEquals("e18", names.get(19));
  }

  @Test
  public void userPropertiesAreSavedUpToTheConfigCapAndCleared() throws Exception {
    // Only saveUserProperty logs user_property_changed; the other save calls send no event.
    CoreWrapper.saveUserProperty(new JSONObject().put("user_id", "u1"));
    CoreWrapper.saveUserPropertyWithoutEvent(new JSONObject().put("age", 3));
    sync();
    // Five keys are offered in all, and the cap of 3 keeps three of them.
    CoreWrapper.saveCi(new JSONObject().put("ci", "x").put("over", 1));
    sync();
    CoreWrapper.saveUserProperty(new JSONObject().put("more", 1));
    sync();

    assertTrue(CoreWrapper.isLoginIdExist("u1"));
    assertFalse(CoreWrapper.isLoginIdExist("u2"));
    assertEquals(3, CoreWrapper.getCurrentUserPropertyModel().properties.size());
    // Numbers are stored as a type-prefixed string, so 3 becomes long:3.
    assertEquals("long:3", CoreWrapper.getCurrentUserPropertyModel().properties.get("age"));
    assertTrue(flush().isSucceeded());
    assertEquals(Arrays.asList("first_open", "user_property_changed", "user_property_changed"), sentNames());

    CoreWrapper.clearUserProperties();
    sync();
    assertTrue(CoreWrapper.getCurrentUserPropertyModel().properties.isEmpty());
    assertFalse(CoreWrapper.isLoginIdExist("u1"));
  }

  @Test
  public void pushFlagsAreStoredAsOneOrZeroSetPushIsLoggedAndDuplicateNotificationsAreTold() throws Exception {
    List<Boolean> osPush = new ArrayList<>();
    CoreWrapper.addObserverToOsPushEnableObservable(osPush::add);
    CoreWrapper.setRegistrationID("reg-1");
    CoreWrapper.updatePushEnable(true);
    CoreWrapper.updateOsPushEnable(true);
    CoreWrapper.setNotificationChannel("news", "daily news", 4, false);
    CoreWrapper.setStackingNotificationOption(true, false, "title", "text", "big title", "summary");
    CoreWrapper.setStopPopUpFlag(true);

    // The observer sees the OS push change once, with true.
    assertEquals(Arrays.asList(true), osPush);
    // The false vibrate flag from setNotificationChannel is read back as 0.
    assertEquals(0, CoreWrapper.getNotificationChannelVibrate());
    assertTrue(CoreWrapper.getUseStacking());
    assertFalse(CoreWrapper.getUseTitleforStacking());
    assertEquals(Arrays.asList("title", "text", "big title", "summary"), Arrays.asList(CoreWrapper.getStackingContentTitle(),
        CoreWrapper.getStackingContentText(), CoreWrapper.getStackingBigContentTitle(), CoreWrapper.getStackingBigContentSummaryText()));
    assertTrue(CoreWrapper.getStopPopUpFlag());

    // An id counts as a duplicate only if it was seen before: 7 and 8 are new, and 7 again is a
    // duplicate.
    assertFalse(CoreWrapper.checkDuplicatedNotification(7));
    assertFalse(CoreWrapper.checkDuplicatedNotification(8));
    assertTrue(CoreWrapper.checkDuplicatedNotification(7));
    assertTrue(flush().isSucceeded());
    // Three of the push calls above log set_push.
    assertEquals(Arrays.asList("first_open", "set_push", "set_push", "set_push"), sentNames());
  }

  @Test
  public void eventsCarryTheLocationOnlyWhileListeningIsOn() throws Exception {
    // The location is set while listening is off, so unlocated carries no location.
    CoreWrapper.setLocation(37.5, 127.25);
    CoreWrapper.event("unlocated");
    sync();
    CoreWrapper.setEnableLocationListening(true);
    CoreWrapper.event("located");
    assertTrue(flush().isSucceeded());

    assertFalse(sentEvent("unlocated").has("location"));
    JSONObject location = sentEvent("located").getJSONObject("location");
    assertEquals(37.5, location.getDouble("lat"), 0);
    assertEquals(127.25, location.getDouble("lng"), 0);
  }

  @Test
  public void gdprThenDeleteStopsTheSdkWithoutSendingAndRestartResumesIt() throws Exception {
    CoreWrapper.gdprForgetMe();
    sync();
    // Forget-me sends the app key, then records server sync as 1.
    assertEquals("testkey", backend.received("gdpr").get(0).getString("appkey"));
    NetworkClient registry = Controller.Holder.INSTANCE.dataRegistry;
    assertEquals(1L, registry.getLong(PreferenceKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L));

    CoreWrapper.saveUserProperty(new JSONObject().put("user_id", "u1"));
    for (int i = 0; i < 10; i++) {
      CoreWrapper.event("before_delete");
    }
    List<String> outcome = new ArrayList<>();
    runAndWait("delete", "u1", outcome);
    assertEquals(Arrays.asList("ok"), outcome);
    // The delete request carries the given user id under advertising_id.
    assertEquals("u1", backend.received("delete").get(0).getString("advertising_id"));
    assertTrue(CoreWrapper.isSelvedexDisabled());

    CoreWrapper.event("while_stopped");
    assertFalse(flush().isSucceeded());
    // Ticks the newest buffer; while the SDK is disabled, nothing is sent.
    EventBus.getInstance().observers.get(EventBus.getInstance().observers.size() - 1).update(null);
    sync();
    assertTrue(backend.received("events").isEmpty());

    writeConfig(false);
    runAndWait("restart", "u1", outcome);
    // Restarting while the key is unknown fails, and the SDK stays disabled.
    assertEquals("failed", outcome.get(1));
    assertTrue(CoreWrapper.isSelvedexDisabled());

    writeConfig(true);
    runAndWait("restart", "u1", outcome);
    assertEquals("ok", outcome.get(2));
    assertFalse(CoreWrapper.isSelvedexDisabled());
    // Only the successful restart reaches initialize.
    assertEquals(1, backend.received("initialize").size());
    assertFalse(CoreWrapper.isLoginIdExist("u1"));
    CoreWrapper.event("after_restart");
    assertTrue(flush().isSucceeded());
    // Restart dropped the before_delete events and the saved user properties, so only
    // after_restart is sent, with empty user properties.
    assertEquals(Arrays.asList("after_restart"), sentNames());
    assertEquals(0, sentEvent("after_restart").getJSONObject("user_properties").length());
  }
}
