/*
 * Runs the SDK's campaign features end to end under Robolectric: in-app messages, action history,
 * deeplinks, deferred deeplinks with the install referrer, and periodic UDP pings. Each test calls
 * start, which resets shared singletons, starts an SdkBackend on a config file and points
 * CoreWrapper at it, then resumes an activity and waits for the automatic in-app fetch to succeed.
 * After each test, stop shuts down the controller, clears every static observer list and stops the
 * backend. Completion-based APIs become blocking calls through call, which completes a
 * CompletableFuture and polls it with StartTest.settle. What the backend received is read back per
 * endpoint with backend.received.
 */
package io.selvedex.sdk.configuration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eaglesoft.vninevpn.StartTest;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import io.selvedex.sdk.config.runtime.SdkRuntime;
import io.selvedex.sdk.core.state.AppState;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.DfnInAppMessageFetchMode;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.event.DeeplinkPostingObservable;
import io.selvedex.sdk.event.DeferredDeeplinkObservable;
import io.selvedex.sdk.event.InAppMessageAutoFetchObservable;
import io.selvedex.sdk.event.InAppMessageClickObservable;
import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import sdkbackend.SdkBackend;

/**
 * The SDK's in-app message, action history, deeplink, install referrer and SK ping jobs through
 * CoreWrapper, against the SDK backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCampaignJobsTest {

  /**
   * CONFIG is a relative path, so tests must run from the project root; TYPES is the history type
   * filter passed to every action-history call, and KEY is the client key the backend is expected
   * to receive as authorization.
   */
  static final File CONFIG = new File("stubs/data/sdkbackend/app_config.json");
  static final List<String> TYPES = Arrays.asList("PUSH_ANDROID", "IN_APP_MESSAGE");
  static final String KEY = "sample-client-key";

  @Rule public TemporaryFolder folder = new TemporaryFolder();
  final Application app = RuntimeEnvironment.getApplication();
  /**
   * JUnit creates a new test instance for each test, so each test gets a fresh future, completed
   * by the first auto-fetch result it observes.
   */
  final CompletableFuture<Result<Empty>> autoFetch = new CompletableFuture<>();
  SdkBackend backend;
  Activity activity;

  /** Starts the backend on the config file and the SDK against it, as an app's first open. */
  void start(File config) throws Exception {
    // The controller, app state and showing flag are singletons that outlive a test instance;
    // resetting them here keeps one test's session or open dialog from leaking into the next.
    Controller.Holder.INSTANCE.dataRegistry = null;
    AppState.INSTANCE.inForeground.set(false);
    SdkRuntime.Constants.showingInAppMessage.set(false);
    // This observer is added before initialize and onResume so the automatic fetch those calls
    // start cannot finish before anyone listens.
    InAppMessageAutoFetchObservable.Holder.INSTANCE.observers.add(autoFetch::complete);
    backend = SdkBackend.start(0, config);
    CoreWrapper.initialize(app, "sampleappkey", "secret");
    // The order start keeps is initialize, then pointSdkHere, then startController.
    backend.pointSdkHere();
    CoreWrapper.startController(app);
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    CoreWrapper.onResume(activity);
    // If the automatic fetch fails here, later in-app assertions would run against an empty
    // campaign store, so the test fails early instead.
    assertTrue(await(autoFetch).isSucceeded());
  }

  @After
  public void stop() {
    // Observer lists are static, so an observer left from one test, such as an old
    // autoFetch::complete, would otherwise receive the next test's events.
    CoreWrapper.stopController();
    Controller.Holder.INSTANCE.dataRegistry = null;
    InAppMessageAutoFetchObservable.Holder.INSTANCE.observers.clear();
    InAppMessageClickObservable.Holder.INSTANCE.observers.clear();
    DeeplinkPostingObservable.Holder.INSTANCE.observers.clear();
    DeferredDeeplinkObservable.Holder.INSTANCE.observers.clear();
    // The backend is null when a test throws before start runs.
    if (backend != null) {
      backend.stop();
    }
  }

  @Test
  public void inAppMessageIsFetchedListedOpenedAndClicked() throws Exception {
    // Clicks are posted off the test thread, so a copy-on-write list accepts them without locking;
    // the observer is added before start so no click can be missed.
    List<HashMap<String, Object>> clicks = new CopyOnWriteArrayList<>();
    CoreWrapper.addObserverToInAppMessageClickPostingObservable(clicks::add);
    start(CONFIG);
    CoreWrapper.setInAppMessageToken("user-token");
    CoreWrapper.setInAppMessageFetchMode(DfnInAppMessageFetchMode.USER_ID);
    assertTrue(CoreWrapper.isInAppMessageUserFetchMode());
    assertTrue(call(CoreWrapper::fetchInAppMessage).isSucceeded());
    // The fetch request must carry the token and the mode name just set.
    JSONObject request = last(backend.received("inappmessage"));
    assertEquals("user-token", request.getString("authorization"));
    assertEquals("USER_ID", request.getString("fetch_mode"));

    List<DfnInAppMessage> all = value(call(CoreWrapper::getAllInAppMessage));
    assertEquals(1, all.size());
    assertEquals("welcome_offer", all.get(0).getCampaignId());
    assertEquals("open_premium", all.get(0).triggers.get(0).eventName);

    assertTrue(done(c -> CoreWrapper.openInAppMessage("welcome_offer", c)).isSucceeded());
    // The dialog is posted to the main looper, which Robolectric runs only when idled; without
    // this, getLatestDialog would not show it yet.
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // texts walks the views depth first, so this order is the layout order: a close control, the
    // title, the body, then the two buttons.
    assertEquals(Arrays.asList("Close", "Welcome!", "Try premium free for a week.", "Get it", "Later"),
        texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
    // A non-empty imageDir shows that the campaign's images were written to app storage while the
    // dialog opened.
    assertTrue(app.getDir("imageDir", Context.MODE_PRIVATE).list().length > 0);
    assertEquals("InAppMessage already shown",
        String.valueOf(done(c -> CoreWrapper.openInAppMessage("welcome_offer", c))));

    // Clicking the button must dismiss the dialog and post the button's id and action argument to
    // the click observers.
    find(dialog.getWindow().getDecorView(), "Get it").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertEquals("sample://premium", clicks.get(0).get("action_arg"));
    assertEquals("btn_go", clicks.get(0).get("button_id"));
    assertEquals("InAppMessage is null.",
        String.valueOf(done(c -> CoreWrapper.openInAppMessage("unknown", c))));
    CoreWrapper.onDestroy(activity);
    // After onDestroy there is no activity to show over, so opening fails.
    assertFalse(done(c -> CoreWrapper.openInAppMessage("welcome_offer", c)).isSucceeded());
    // Stores 0 under the in-app-message active key, which turns the feature off for the next open.
    Controller.Holder.INSTANCE.updateData(new DataUpdateRequest(PreferenceKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, 0L, 5, "test", true));
    assertEquals("InAppMessage is not active!", String.valueOf(done(c -> CoreWrapper.openInAppMessage("welcome_offer", c))));

    CoreWrapper.deleteAllInAppMessageDBContents();
    assertTrue(value(call(CoreWrapper::getAllInAppMessage)).isEmpty());
  }

  @Test
  public void eventShowsItsCampaignOncePerSession() throws Exception {
    start(CONFIG);
    // The in-app thread takes the resumed activity in turn; a trigger checks it before queuing.
    call(CoreWrapper::getAllInAppMessage);
    CoreWrapper.event("open_premium");
    assertTrue(StartTest.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    Dialog first = ShadowDialog.getLatestDialog();
    first.dismiss();

    CoreWrapper.event("open_premium");
    // This call completes only after the in-app thread has taken it, which is after the event
    // queued before it, so the assertSame below runs after any second dialog would have appeared.
    call(CoreWrapper::getAllInAppMessage);
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(first, ShadowDialog.getLatestDialog());

    CoreWrapper.onPause();
    CoreWrapper.onResume(activity);
    CoreWrapper.event("open_premium");
    // settle polls until a different dialog appears, because the new session's trigger is handled
    // on another thread.
    assertTrue(StartTest.settle(() -> ShadowDialog.getLatestDialog() != first));
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void actionHistoryIsFetchedPagedDeletedAndPushSaved() throws Exception {
    start(CONFIG);
    List<ActionHistory> fetched = histories(c -> CoreWrapper.fetchActionHistoryFromServer(KEY, ActionHistoryIdType.DEVICE_ID, TYPES, c));
    assertEquals(2, fetched.size());
    assertEquals(KEY, last(backend.received("actionhistory_list")).getString("authorization"));
    // A push payload stored locally becomes a row with the history id "PUSH_ANDROID::" plus
    // notification_id; its contents hold the alert object, whose title is checked below.
    CoreWrapper.insertPushData("{\"notification_id\":7,\"custom_alert\":{},\"alert\":{\"title\":\"Hi\"}}");

    // The page holds two rows, the server campaign row followed by the local push row.
    List<ActionHistory> page = histories(c -> CoreWrapper.getActionHistory(2, 1, TYPES, c));
    assertEquals("IN_APP_MESSAGE::welcome_offer", page.get(0).historyId);
    assertEquals("PUSH_ANDROID::7", page.get(1).historyId);
    assertEquals("Hi", new JSONObject(page.get(1).contents).getString("title"));
    assertEquals(2, page.size());

    assertTrue(done(c -> CoreWrapper.deleteActionHistory(KEY, "PUSH_ANDROID::1001", 1717236000000L, c)).isSucceeded());
    assertEquals("PUSH_ANDROID::1001", last(backend.received("actionhistory_delete")).getString("history_id"));
    assertTrue(done(c -> CoreWrapper.deleteAllActionHistory(KEY, ActionHistoryIdType.DEVICE_ID, c)).isSucceeded());
    // After the server-side delete-all, a fresh fetch returns nothing, and locally only the push
    // row, never synced, is left.
    assertTrue(histories(c -> CoreWrapper.fetchActionHistoryFromServer(KEY, ActionHistoryIdType.DEVICE_ID, TYPES, c)).isEmpty());
    List<ActionHistory> left = histories(c -> CoreWrapper.getAllActionHistory(TYPES, c));
    assertEquals(1, left.size());
    assertFalse(left.get(0).isServerSynced);
  }

  @Test
  public void onlySyncedActionHistoryOfTheExactTimeIsDeletedLocally() throws Exception {
    start(CONFIG);
    histories(c -> CoreWrapper.fetchActionHistoryFromServer(KEY, ActionHistoryIdType.DEVICE_ID, TYPES, c));
    CoreWrapper.insertPushData("{\"notification_id\":8,\"custom_alert\":{}}");
    // With the two fetched server rows first, index 2 is the push just inserted.
    ActionHistory push = histories(c -> CoreWrapper.getAllActionHistory(TYPES, c)).get(2);
    assertFalse(push.isServerSynced);
    // The push row is not synced, so deleting it with its exact timestamp still leaves it in the
    // local store.
    done(c -> CoreWrapper.deleteActionHistory(KEY, push.historyId, push.timestamp, c));
    // Timestamp 1 does not match the synced campaign row's time, so that row stays too, and the
    // count below is still three.
    done(c -> CoreWrapper.deleteActionHistory(KEY, "IN_APP_MESSAGE::welcome_offer", 1L, c));
    assertEquals(3, histories(c -> CoreWrapper.getAllActionHistory(TYPES, c)).size());

    assertTrue(call(CoreWrapper::clearSyncedActionHistoryInLocalDB).isSucceeded());
    List<ActionHistory> left = histories(c -> CoreWrapper.getAllActionHistory(TYPES, c));
    assertEquals(1, left.size());
    assertEquals("PUSH_ANDROID::8", left.get(0).historyId);
    CoreWrapper.clearAllActionHistoryInLocalDB();
    assertTrue(histories(c -> CoreWrapper.getAllActionHistory(TYPES, c)).isEmpty());
  }

  @Test
  public void requestsThatCannotBeSentAreAnsweredAsFailed() throws Exception {
    start(CONFIG);
    // With the backend stopped, each request fails to send, and each completion must still be
    // called with a failure instead of never answering.
    backend.stop();
    CoreWrapper.gdprForgetMe();
    assertFalse(call(CoreWrapper::fetchInAppMessage).isSucceeded());
    assertFalse(SdkCampaignJobsTest.<Result<List<ActionHistory>>>call(
        c -> CoreWrapper.fetchActionHistoryFromServer(KEY, ActionHistoryIdType.DEVICE_ID, TYPES, c)).isSucceeded());
    NetworkClient registry = Controller.Holder.INSTANCE.dataRegistry;
    // The forget-me flag is recorded locally as 1, while its server-sync flag stays 0 because the
    // request could not reach the backend.
    assertEquals(1L, registry.getLong(PreferenceKey.LONG_GDPR_FORGETME, -1L));
    assertEquals(0L, registry.getLong(PreferenceKey.LONG_GDPR_FORGETME_SERVER_SYNC, -1L));
  }

  @Test
  public void deeplinkReachesObserversWithoutSdkParametersAndIsLogged() throws Exception {
    List<String> links = new CopyOnWriteArrayList<>();
    CoreWrapper.addObserverToDeeplinkPostingObservable(links::add);
    start(CONFIG);
    // Deeplinks are sent only once the first-open handling has finished, which the flag going
    // false shows.
    assertTrue(StartTest.settle(() -> !CoreWrapper.isFirstOpenTriggered()));
    CoreWrapper.deeplinkWithIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sample://offer?id=3&abx_tid=9")));
    Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("sample://home?abx_tid=9"));
    CoreWrapper.deeplink(Robolectric.buildActivity(Activity.class, opened).setup().get());
    assertTrue(StartTest.settle(() -> links.size() == 2));
    // Both links arrive in call order, and only abx_tid is removed: the offer link keeps id=3.
    assertEquals(Arrays.asList("sample://offer?id=3", "sample://home"), links);
    assertTrue(call(CoreWrapper::flushAllEvents).isSucceeded());
    assertTrue(backend.received("events").toString().contains("\"event_name\":\"deeplink_open\""));
  }

  @Test
  public void deferredDeeplinkAnsweredNullIsAskedAgainUntilTheBackendHoldsOne() throws Exception {
    // The config is copied into a temporary folder so the test can later write
    // deferred_deeplinks.json beside it without changing the shared stubs.
    File config = new File(folder.getRoot(), "app_config.json");
    Files.copy(CONFIG.toPath(), config.toPath());
    CompletableFuture<String> deferred = new CompletableFuture<>();
    CoreWrapper.addObserverToDeferredDeeplinkPostingObservable(deferred::complete);
    start(config);
    assertTrue(StartTest.settle(() -> backend.received("deferred_deeplink").size() == 1));
    // no referrer service here: its response code is logged and the request has no referrer
    assertTrue(ShadowLog.getLogsForTag("Selvedex").stream().anyMatch(l -> l.msg.startsWith("InstallReferrerResponse : ")));
    // With no referrer, the request's install_timestamp is -1.
    assertEquals(-1, backend.received("deferred_deeplink").get(0).getLong("install_timestamp"));
    // The backend gains a deeplink for the app key only now, so it can be answered only by a later
    // request from the SDK.
    Files.write(new File(folder.getRoot(), "deferred_deeplinks.json").toPath(),
        "{\"sampleappkey\":{\"default\":\"sample://later\"}}".getBytes(StandardCharsets.UTF_8));
    assertFalse(deferred.isDone());
    assertEquals("sample://later", await(deferred));
    // Exactly two requests mean the SDK asked once, got no link, asked once more and got this one.
    assertEquals(2, backend.received("deferred_deeplink").size());
  }

  @Test
  public void installReferrerOfTheStoreServiceReachesTheDeferredDeeplinkRequest() throws Exception {
    // The referrer client binds the store's service once the store app is new enough.
    ShadowPackageManager packages = shadowOf(app.getPackageManager());
    PackageInfo store = new PackageInfo();
    store.packageName = "com.android.vending";
    store.versionCode = 80837300;
    packages.installPackage(store);
    ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    packages.addServiceIfNotPresent(service);
    packages.addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
    Bundle details = new Bundle();
    details.putString("install_referrer", "utm_source=ad&abx_tid=tid-7");
    details.putLong("referrer_click_timestamp_seconds", 1717236000L);
    details.putLong("install_begin_timestamp_seconds", 1717236060L);
    // Robolectric hands this binder to the SDK when it binds the service; its method c returns the
    // fixed details bundle for any request.
    shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
      @Override
      public Bundle c(Bundle request) {
        return details;
      }
    });
    start(CONFIG);
    assertTrue(StartTest.settle(() -> !backend.received("deferred_deeplink").isEmpty()));
    JSONObject request = backend.received("deferred_deeplink").get(0);
    assertEquals("utm_source=ad&abx_tid=tid-7", request.getString("referrer"));
    // tracking_id is the abx_tid value taken from the referrer string:
    // "utm_source=ad&abx_tid=tid-7" gives "tid-7".
    assertEquals("tid-7", request.getString("tracking_id"));
    // Both timestamps are forwarded in seconds, unchanged from the bundle.
    assertEquals(1717236000L, request.getLong("click_timestamp"));
    assertEquals(1717236060L, request.getLong("install_timestamp"));
  }

  @Test
  public void skPingIsSentEveryPeriodWhileWifiIsUp() throws Exception {
    // Port 0 asks the system for a free port; the 5 second timeout makes a missing ping fail the
    // test instead of hanging it.
    try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      socket.setSoTimeout(5000);
      start(CONFIG);
      Controller controller = Controller.Holder.INSTANCE;
      // The address value is a fixed twelve-digit prefix followed by the socket's port padded to
      // five digits; port 5353, for example, gives "12700000000105353".
      controller.updateData(new DataUpdateRequest(PreferenceKey.STRING_S3_CONFIG_SK_IP_PORT,
          String.format("127000000001%05d", socket.getLocalPort()), 5, "test", true));
      controller.updateData(new DataUpdateRequest(PreferenceKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND, 1, 5, "test", true));
      ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Calling onAvailable on each registered callback by hand simulates the network coming up;
      // the loop runs over a copy of the callback list.
      List<ConnectivityManager.NetworkCallback> callbacks = new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks());
      callbacks.forEach(callback -> callback.onAvailable(null));
      DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
      socket.receive(packet);
      long first = System.currentTimeMillis();
      socket.receive(packet);
      // With a 1 second period, the second ping must come at least 700 ms after the first; the
      // margin allows for timer jitter.
      assertTrue(System.currentTimeMillis() - first >= 700);
      assertEquals("sampleappkey", new JSONObject(new String(packet.getData(), 0, packet.getLength(),
          StandardCharsets.UTF_8)).getString("appkey"));

      // After onLost, any packet may arrive only within 2500 ms of the first one, which allows for
      // a ping already scheduled; a receive timeout ends the loop and passes the test.
      callbacks.forEach(callback -> callback.onLost(null));
      socket.setSoTimeout(2500);
      try {
        while (true) {
          socket.receive(packet);
          assertTrue(System.currentTimeMillis() - first < 2500);
        }
      } catch (SocketTimeoutException e) {
        // no ping once Wi-Fi is lost
      }
    }
  }

  /**
   * Polls with StartTest.settle until the future is done and fails with "no answer" if it never
   * is; get then returns at once.
   */
  static <T> T await(CompletableFuture<T> future) throws Exception {
    assertTrue("no answer", StartTest.settle(future::isDone));
    return future.get();
  }

  /** Calls the API with a completion and returns what the completion got. */
  static <T> T call(Consumer<Completion<T>> api) throws Exception {
    // result::complete serves as the Completion, and CompletableFuture keeps only the first value,
    // so any later calls to the completion are ignored.
    CompletableFuture<T> result = new CompletableFuture<>();
    api.accept(result::complete);
    return await(result);
  }

  /**
   * Unwraps a successful list of histories; a failed result fails the test with the result's text.
   */
  static List<ActionHistory> histories(Consumer<Completion<Result<List<ActionHistory>>>> api) throws Exception {
    return value(call(api));
  }

  /**
   * Only fixes the type parameter, so lambdas passed to APIs that complete with Result<Empty>
   * infer without an explicit type.
   */
  static Result<Empty> done(Consumer<Completion<Result<Empty>>> api) throws Exception {
    return call(api);
  }

  static <T> T value(Result<T> result) {
    // A succeeded result is taken to be a Success, so the cast below holds only after this
    // assertion.
    assertTrue(String.valueOf(result), result.isSucceeded());
    return ((Success<T>) result).value;
  }

  static JSONObject last(List<JSONObject> bodies) {
    // An empty list throws IndexOutOfBoundsException, which fails the test when the backend
    // received no request of that kind.
    return bodies.get(bodies.size() - 1);
  }

  /**
   * Collects texts depth first in child order; buttons extend TextView, so their labels are
   * included.
   */
  static List<String> texts(View view, List<String> out) {
    if (view instanceof TextView) {
      out.add(((TextView) view).getText().toString());
    }
    // The instanceof check sits in the loop condition, so a view that is not a group skips the
    // loop entirely.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      texts(((ViewGroup) view).getChildAt(i), out);
    }
    return out;
  }

  /**
   * Returns the first view in depth-first order whose text equals the given string, or null, so a
   * click on a missing label fails with a NullPointerException.
   */
  static View find(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
