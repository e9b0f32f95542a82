/*
 * Runs the README's walkthrough as a test: it starts an SdkBackend on the stub config, initializes
 * and starts the SDK, saves user properties, sends events, fetches and opens an in-app message,
 * fetches action history, flushes, then prints what the backend received. Most outcomes are
 * printed, not asserted; the test fails only on an exception, on a failed value unwrap, or when
 * the flush does not complete within 20 seconds. Blocking on completions reuses
 * SdkCampaignJobsTest's static call and value. After the test, stop resets the SDK through
 * CoreWrapperTest.resetSdk and then stops the backend.
 */
package io.selvedex.sdk.configuration;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkbackend.SdkBackend;

/**
 * The README's SDK example: starts the backend stand-in with stubs/data/sdkbackend/app_config.json,
 * runs the SDK against it as an app does, and prints what the backend received.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExampleTest {

  private SdkBackend backend;

  @After
  public void stop() throws Exception {
    CoreWrapperTest.resetSdk();
    backend.stop();
  }

  @Test
  public void example() throws Exception {
    // Port 0 is passed, so the backend's actual port reaches the SDK only through pointSdkHere
    // below, called between initialize and startController.
    backend = SdkBackend.start(0, new File("stubs/data/sdkbackend/app_config.json"));
    Context context = RuntimeEnvironment.getApplication();
    CoreWrapper.initialize(context, "sampleappkey", "sample-secret");
    backend.pointSdkHere();
    CoreWrapper.startController(context);
    System.out.println("SDK " + CoreWrapper.getSDKVersion() + " started, disabled: " + CoreWrapper.isSelvedexDisabled());

    // The user properties saved here are later printed from the current model and from each event
    // the backend received.
    CoreWrapper.saveUserProperty(new JSONObject().put("user_id", "user-1").put("level", 3));
    CoreWrapper.event("open_settings");
    CoreWrapper.event("purchase", new JSONObject().put("item", "premium").put("price", 4.99));
    CoreWrapper.postAbxEvent("login");

    // In-app message: fetch the campaigns, list them and open one over the current activity.
    CoreWrapper.onResume(Robolectric.buildActivity(Activity.class).setup().get());
    System.out.println("In-app fetch succeeded: " + SdkCampaignJobsTest.call(CoreWrapper::fetchInAppMessage).isSucceeded());
    for (DfnInAppMessage message : SdkCampaignJobsTest.value(SdkCampaignJobsTest.call(CoreWrapper::getAllInAppMessage))) {
      System.out.println("In-app message " + message.getCampaignId() + ": " + message.getTitleText());
    }
    // The open's result is only printed, so an open that fails does not fail the example.
    Result<Empty> opened = SdkCampaignJobsTest.call(c -> CoreWrapper.openInAppMessage("welcome_offer", c));
    System.out.println("welcome_offer opened: " + opened.isSucceeded());

    // Action history: what the backend holds for this client key, stored locally as synced rows.
    Result<List<ActionHistory>> histories = SdkCampaignJobsTest.call(c -> CoreWrapper.fetchActionHistoryFromServer(
        "sample-client-key", ActionHistoryIdType.DEVICE_ID, Arrays.asList("PUSH_ANDROID", "IN_APP_MESSAGE"), c));
    // value fails the test if the history fetch failed, so every row printed is a row the backend
    // returned.
    for (ActionHistory history : SdkCampaignJobsTest.value(histories)) {
      System.out.println("Action history " + history.historyId + ": " + history.contents);
    }

    // A latch with a timeout waits for the flush here, so the printout below reflects a finished
    // flush; the test fails if it takes longer than 20 seconds.
    CountDownLatch flushed = new CountDownLatch(1);
    CoreWrapper.flushAllEvents(result -> {
      System.out.println("Flush succeeded: " + result.isSucceeded());
      flushed.countDown();
    });
    assertTrue(flushed.await(20, TimeUnit.SECONDS));
    System.out.println("User properties: " + CoreWrapper.getCurrentUserPropertyModel().properties);
    System.out.println("Backend received the DFN id requests: " + backend.received("dfn").size());
    // Each received package carries its events in the array evts, and every event's group, name,
    // parameters and user properties are printed.
    for (JSONObject eventPackage : backend.received("events")) {
      JSONArray events = eventPackage.getJSONArray("evts");
      for (int i = 0; i < events.length(); i++) {
        JSONObject event = events.getJSONObject(i);
        System.out.println("Backend received event " + event.getString("group") + ":" + event.getString("event_name")
            + " param " + event.get("param") + " user_properties " + event.get("user_properties"));
      }
    }
  }
}
