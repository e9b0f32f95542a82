/*
 * Tests the server-list screen under Robolectric against a local config HTTP server that serves
 * one chosen folder. Each test calls open, which starts that server on a free port, points the
 * vninevpn.config.url property at it and builds the activity, while the @After hook undoes all of
 * it and resets the shared ad flag and sign-in. The tests cover the listing, what picking a server
 * stores, the select-server ad, the delayed relisting after a finished request, and the codes
 * logged to analytics when a request or the config fails.
 */
package com.eaglesoft.vninevpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.LinearLayout;

import app.main.ServerCloudIconListener;
import app.ui.prompt.IntroSliderPrefs;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import d.d.a.state.AppState;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {
    private HttpServer server;
    private ActivityController<ServerActivity> controller;

    @Before
    public void signIn() {
        // Each test starts signed in, and the shared analytics event list is emptied so that
        // counts such as the two failures expected in the logging test start from zero.
        FirebaseAuth.getInstance().signInAnonymously();
        FirebaseAnalytics.getInstance(null).events.clear();
    }

    @After
    public void stop() {
        // The controller is still null when a test failed before open built the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        // Cleared so that a later test does not reach this test's stopped server through the old
        // port.
        System.clearProperty("vninevpn.config.url");
        // The listing test switches this static flag off, so it is set back to true here for any
        // later test.
        AppState.showOnSelectServerAds = true;
        FirebaseAuth.getInstance().signOut();
    }

    /** Opens the server list against a config server that serves the folder. */
    private ServerActivity open(File folder) throws Exception {
        // Port 0 lets the system choose a free port, which is then read back to build the URL the
        // activity loads from.
        server = ConfigServer.start(0, folder);
        System.setProperty("vninevpn.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        controller = Robolectric.buildActivity(ServerActivity.class).setup();
        return controller.get();
    }

    @Test
    public void listsTheFreeServersAndPickingOneStoresItAndShowsTheAd() throws Exception {
        ServerActivity activity = open(new File("stubs/data/config"));
        LinearLayout list = activity.findViewById(R.id.ll_server_list);
        // The list fills in asynchronously, so settle pumps the main looper until the five free
        // servers of the served folder appear.
        assertTrue(StartTest.settle(() -> list.getChildCount() == 5));
        assertEquals("Singapore, Singapore", ((Button) list.getChildAt(0)).getText().toString());
        assertNotNull(activity.cloudIcon.getBackground());
        // These links name the fixed port 8790, not the random port the server listens on, so they
        // do not follow the vninevpn.config.url property.
        assertEquals("http://127.0.0.1:8790/app_details.json", IntroSliderPrefs.appDetail);
        assertEquals("http://127.0.0.1:8790/file_details.json", IntroSliderPrefs.fileDetail);

        // Index 1 is the second button, which the served data maps to Frankfurt with file id de1.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences data = activity.getSharedPreferences("connection_data", Activity.MODE_PRIVATE);
        assertEquals("Frankfurt", data.getString("city", null));
        assertEquals("de1", data.getString("file_id", null));
        // The stored config is Base64, so it is decoded before checking for the remote line it
        // should carry.
        assertTrue(new String(Base64.decode(data.getString("file", ""), Base64.DEFAULT)).contains("remote 127.0.0.1 1195"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        // Picking a server shows the ad dialog and keeps the ad until that dialog is dismissed.
        assertNotNull(activity.interstitialAd);
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.interstitialAd);

        AppState.showOnSelectServerAds = false;
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tokyo", data.getString("city", null));
        // The latest dialog is still the same object, which proves no new ad dialog was shown for
        // this pick.
        assertSame("no select-server ad when the settings turn it off", ad, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFinishedRequestListsNowAndAgainTwoSecondsLater() throws Exception {
        ServerActivity activity = open(new File("stubs/data/config"));
        LinearLayout list = activity.findViewById(R.id.ll_server_list);
        assertTrue(StartTest.settle(() -> list.getChildCount() == 5));
        // Three seconds of looper time let any relisting queued by the first load run now, before
        // the list is cleared and watched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        list.removeAllViews();
        activity.cloudIcon.setBackground(null);

        // Calling the listener directly relists at once, with no looper step, and schedules one
        // more listing for later.
        new ServerCloudIconListener(new ServerActivity.ServerLoader(activity)).onRequestFinished(null);
        assertEquals(5, list.getChildCount());
        assertNotNull(activity.cloudIcon.getBackground());
        list.removeAllViews();
        // At 1999 ms nothing has been added; one more millisecond refills the list, so the delay
        // is exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0, list.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(5, list.getChildCount());
    }

    @Test
    public void logsEachFailedRequestUnderItsOwnCodeAndListsNothing() throws Exception {
        // An empty folder makes both config requests fail with a client error, each logged under
        // its own code, SA1 and SA2.
        ServerActivity activity = open(Files.createTempDirectory("empty").toFile());
        FirebaseAnalytics analytics = activity.firebaseAnalytics;
        assertTrue(StartTest.settle(() -> analytics.events.size() == 2));
        String events = String.join("\n", analytics.events);
        assertTrue(events, events.contains("exception=SA1com.android.volley.ClientError"));
        assertTrue(events, events.contains("exception=SA2com.android.volley.ClientError"));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_server_list)).getChildCount());
    }

    @Test
    public void logsAConfigMistakeUnderItsOwnCodeInsteadOfCrashing() throws Exception {
        File folder = Files.createTempDirectory("config").toFile();
        Files.copy(new File("stubs/data/config/file_details.json").toPath(), new File(folder, "file_details.json").toPath());
        // A config naming a single free server with file "9" gives one button to click.
        Files.write(new File(folder, "app_details.json").toPath(), "{\"free\": [{\"file\": \"9\", \"city\": \"Oslo\", \"country\": \"Norway\"}]}".getBytes());
        ServerActivity activity = open(folder);
        LinearLayout list = activity.findViewById(R.id.ll_server_list);
        assertTrue(StartTest.settle(() -> list.getChildCount() == 1));

        list.getChildAt(0).performClick();
        // A server entry with only a file id is fed straight to loadServers, which logs SA4 rather
        // than throwing.
        activity.serverName = "{\"free\": [{\"file\": \"0\"}]}";
        ServerActivity.ServerLoader.loadServers(new ServerActivity.ServerLoader(activity));
        String events = String.join("\n", activity.firebaseAnalytics.events);
        assertTrue(events, events.contains("exception=SA3org.json.JSONException"));
        assertTrue(events, events.contains("exception=SA4org.json.JSONException"));
        // Neither failure may leave a server file stored in the connection data.
        assertNull(activity.getSharedPreferences("connection_data", Activity.MODE_PRIVATE).getString("file", null));
    }
}
