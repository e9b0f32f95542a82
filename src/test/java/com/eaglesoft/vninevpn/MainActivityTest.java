/*
 * Robolectric tests of MainActivity: how the signed-in user's Firestore document and the database
 * setting node decide premium state and the premium sheet, share, ads popup and app-error dialogs,
 * and how connecting runs the interstitial, the VPN, the countdown and the review prompt. setUp
 * loads the setting node into settings, which each test edits before start. start writes it to a
 * temporary database file, writes the user document when given, labels network types, stores a
 * connection profile and builds the activity. Every non-final static of AppState and App is saved
 * in setUp and put back in tearDown, which also resets the Firebase, ad and dialog state the tests
 * change.
 */
package com.eaglesoft.vninevpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.PremiumConfigListener;
import app.ui.prompt.ForceUpdateDialog;

import com.eaglesoft.vninevpn.activity.PremiumBenefit;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.Timestamp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import d.d.a.state.AppState;
import d.f.e.a0.d0.h_2;
import d.f.e.a0.d0.l_2;
import d.f.e.a0.d0.m_2;

import de.blinkt.openvpn.core.App;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JSONObject settings;
    private MainActivity activity;
    /** The app's static state as it was before the test, put back after it. */
    private final Map<Field, Object> statics = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Read anew for every test, so edits made to settings by one test don't reach the next.
        settings = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/database.json")),
                StandardCharsets.UTF_8)).getJSONObject("setting");
        for (Class<?> type : List.of(AppState.class, App.class)) {
            for (Field field : type.getDeclaredFields()) {
                // Final fields are left out because Field.set fails on them; the snapshot is taken
                // before the values below are assigned, so tearDown restores the ones from before
                // the test.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    statics.put(field, field.get(null));
                }
            }
        }
        AppState.isProcessing = false;
        AppState.userStatus = "Free User";
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @After
    public void tearDown() throws Exception {
        for (Map.Entry<Field, Object> saved : statics.entrySet()) {
            saved.getKey().set(null, saved.getValue());
        }
        System.clearProperty("vninevpn.database");
        // Resets the ad, Firebase and dialog state that tests change directly, then drains the
        // looper before the next test.
        ForceUpdateDialog.currentDialog = null;
        InterstitialAd.loadFails = false;
        FirebaseAnalytics.getInstance(null).events.clear();
        FirebaseMessaging.getInstance().topics.clear();
        FirebaseAuth.getInstance().signOut();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Timestamp daysAgo(int days) {
        // days is an int but DAY a long, so the product is long: 30 days is 2,592,000,000 ms, more
        // than an int holds.
        return new Timestamp(new Date(System.currentTimeMillis() - days * DAY));
    }

    /** Writes the settings, the signed-in user's document (none when null) and starts the screen. */
    private void start(Map<String, Object> user) throws Exception {
        // TemporaryFolder.newFile fails when the file already exists, so start can run only once
        // per test; later changes go through write or settle.
        File database = tmp.newFile("database.json");
        Files.write(database.toPath(), new JSONObject().put("setting", settings).toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vninevpn.database", database.getPath());
        if (user != null) {
            // Written before the activity is built, so the document exists when the screen first
            // reads it; start(null) leaves it absent.
            write(user);
        }
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Every network gets the type name WIFI or MOBILE, which connecting needs; the
            // no-network test clears them to null.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // A minimal profile with one remote, kept Base64-encoded under the key file.
        context.getSharedPreferences("connection_data", Context.MODE_PRIVATE).edit()
                .putString("file", Base64.encodeToString("client\nremote 127.0.0.1 1194\n".getBytes(), Base64.DEFAULT)).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Each call writes the whole document again at the same users path, so calls after start
     * arrive as changes to it.
     */
    private static void write(Map<String, Object> user) {
        String path = "users/" + FirebaseAuth.getInstance().f.R();
        FirebaseFirestore.b().h.write(List.of(new d.f.e.a0.d0.p.m_2(new h_2(m_2.v(path)), new l_2(user), null, List.of())));
    }

    private static Map<String, Object> user(String type, Timestamp lastPaid, Timestamp lastTrail, Timestamp created) {
        Map<String, Object> user = new HashMap<>();
        user.put("displayName", "Ann");
        user.put("email", "ann@example.com");
        user.put("user_type", type);
        user.put("last_paid", lastPaid);
        user.put("last_trail", lastTrail);
        user.put("created", created);
        return user;
    }

    /** The shown dialog that holds the view, or null. */
    private static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the settings listener again with the given dates and status. */
    private void settle(String status, Timestamp lastPaid, Timestamp lastTrail, Timestamp created) {
        // The status and dates go into the activity before a new PremiumConfigListener is added;
        // idle then delivers the setting node to it.
        AppState.userStatus = status;
        activity.premiumDays = -1;
        activity.premiumDate = lastPaid;
        activity.trialDate = lastTrail;
        activity.trialUserDate = created;
        FirebaseDatabase.getInstance().getReference("setting").addValueEventListener(new PremiumConfigListener(activity));
        idle();
    }

    @Test
    public void userDocumentFillsAppStateAndItsDatesReachTheSettings() throws Exception {
        // Paid ten days ago, so the user stays premium: the donate area is hidden and the free
        // users' topic isn't subscribed.
        start(user("Premium User", daysAgo(10), null, daysAgo(40)));

        assertEquals("Ann", AppState.userName);
        assertEquals("ann@example.com", AppState.userEmail);
        assertEquals("Premium User", AppState.userStatus);
        assertTrue(activity.isPremium);
        assertEquals(View.GONE, activity.donateLayout.getVisibility());
        assertFalse(FirebaseMessaging.getInstance().topics.contains("week_up_specific"));
    }

    @Test
    public void userDocumentChangesReplaceTheSettingsListener() throws Exception {
        // Share is on with the premium sheet and app-open ads off, so only share dialogs are
        // counted.
        settings.put("show_share", true).put("show_premium_alert", false).put("show_app_open_ads", false);
        start(user("Free User", null, null, null));
        // Two changes to the document after start; each must replace the settings listener rather
        // than add one.
        write(user("Free User", null, null, daysAgo(1)));
        write(user("Free User", null, null, daysAgo(2)));
        idle();

        // one share dialog from the start and one from the settings listener left after the changes
        assertEquals(2, ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog.findViewById(R.id.share_to_friend_btn) != null).count());
    }

    @Test
    public void missingUserDocumentSignsOut() throws Exception {
        start(null);

        assertNull(FirebaseAuth.getInstance().f);
        assertEquals("Authentication sign out.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeUserGetsPremiumSheetDonateButtonTopicAndAppOpenAd() throws Exception {
        // Created today, within the new-user trial, so the sheet offers the free trial;
        // show_app_open_ads is left as in the database file here, and a dialog with a message view
        // is expected as well.
        start(user("Free User", null, null, daysAgo(0)));

        Dialog sheet = dialogWith(R.id.apply_premium_btn);
        assertEquals("Get Premium User", text(sheet, R.id.premium_title));
        assertEquals("Free 3 days trail", text(sheet, R.id.apply_premium_btn));
        assertEquals("Remove Ads: $2.99", ((TextView) activity.findViewById(R.id.donate_btn)).getText().toString());
        assertEquals(View.VISIBLE, activity.donateLayout.getVisibility());
        assertTrue(FirebaseMessaging.getInstance().topics.contains("week_up_specific"));
        assertNotNull(dialogWith(android.R.id.message));

        sheet.findViewById(R.id.apply_premium_btn).performClick();
        assertTrue(FirebaseAnalytics.getInstance(activity).events.stream().anyMatch(e -> e.startsWith("click_to_pay")));
        assertEquals(PremiumBenefit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sheet.isShowing());

        // The click closed the sheet, so the listener runs again to show a fresh one for the
        // benefit link.
        settle("Free User", null, null, daysAgo(0));
        sheet = dialogWith(R.id.apply_premium_btn);
        sheet.findViewById(R.id.show_benefit).performClick();
        assertEquals(PremiumBenefit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.donate_btn).performClick();
        assertEquals(PremiumBenefit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumAndTrialDaysAtTheirEdges() throws Exception {
        start(user("Free User", null, null, daysAgo(30)));

        // Edges of the paid period: paid 29 days ago counts one purchase and stays premium, while
        // 30 days ago drops to free with none.
        settle("Premium User", daysAgo(29), null, null);
        assertEquals(1, (int) AppState.purchaseCount);
        assertEquals("Premium User", AppState.userStatus);
        settle("Premium User", daysAgo(30), null, null);
        assertEquals(0, (int) AppState.purchaseCount);
        assertEquals("Free User", AppState.userStatus);

        // Trial edges: a trial taken 2 days ago is premium, and one taken 3 days ago is free.
        settle("Premium User", null, daysAgo(2), null);
        assertEquals(1, (int) AppState.purchaseCount);
        assertEquals("Premium User", AppState.userStatus);
        settle("Premium User", null, daysAgo(3), null);
        assertEquals(0, (int) AppState.purchaseCount);
        assertEquals("Free User", AppState.userStatus);

        // The downgrade matches the exact case only, the premium checks after it any case.
        settle("premium user", daysAgo(30), null, null);
        assertEquals("premium user", AppState.userStatus);
        // Paid 30 days ago leaves 30 − 30 = 0 days.
        assertEquals("Premium: 0 days remain", ((TextView) activity.findViewById(R.id.tv_day_remain)).getText().toString());

        // A new user is a trial user for 7 whole days.
        ForceUpdateDialog.currentDialog.dismiss();
        // Created 7 days ago still gets the trial offer; at 8 days the sheet asks for the price.
        settle("Free User", null, null, daysAgo(7));
        assertEquals("Free 3 days trail", text(dialogWith(R.id.apply_premium_btn), R.id.apply_premium_btn));
        ForceUpdateDialog.currentDialog.dismiss();
        AppState.isProcessing = false;
        settle("Free User", null, null, daysAgo(8));
        assertEquals("Get Now $2.99", text(dialogWith(R.id.apply_premium_btn), R.id.apply_premium_btn));
    }

    @Test
    public void shareDialogWinsOverPopupAndItsButtonShares() throws Exception {
        settings.put("show_share", true).put("show_premium_alert", false).put("show_app_open_ads", false);
        settings.getJSONObject("ads_popup").put("show_ads_popup", true);
        // The ads popup is on too, yet only the share dialog appears; its button closes it and
        // starts an activity for a result.
        start(user("Free User", null, null, null));

        assertNull(dialogWith(R.id.ads_img));
        Dialog share = dialogWith(R.id.share_to_friend_btn);
        share.findViewById(R.id.share_to_friend_btn).performClick();
        assertFalse(share.isShowing());
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void appErrorSuppressesShareAndPopupAndLinksToTheNewApp() throws Exception {
        // app_error hides share and the popup even when both are on; the premium sheet turns into
        // an error notice whose button opens the store.
        settings.put("app_error", true).put("show_share", true).put("show_premium_alert", false).put("show_app_open_ads", false);
        settings.getJSONObject("ads_popup").put("show_ads_popup", true);
        start(user("Free User", null, null, null));

        assertNull(dialogWith(R.id.share_to_friend_btn));
        assertNull(dialogWith(R.id.ads_img));
        Dialog sheet = dialogWith(R.id.apply_premium_btn);
        assertEquals("App got an Error", text(sheet, R.id.premium_title));
        sheet.findViewById(R.id.apply_premium_btn).performClick();
        assertEquals("market://details?id=com.eaglesoft.vninevpn",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void adsPopupOnlyForFreeUsersLoadsItsImageAndOpensItsLink() throws Exception {
        // A local server on any free port serves the image; this test stops it itself, as tearDown
        // does not.
        com.sun.net.httpserver.HttpServer server = configserver.ConfigServer.start(0, new File("stubs/data/config"));
        settings.put("show_premium_alert", false).put("show_app_open_ads", false);
        settings.getJSONObject("ads_popup").put("show_ads_popup", true)
                .put("ads_img", "http://127.0.0.1:" + server.getAddress().getPort() + "/ads.png").put("link", "https://example.com/ad");
        // A premium user at start gets no popup; settle as a free user then opens it.
        start(user("Premium User", daysAgo(1), null, null));
        assertNull(dialogWith(R.id.ads_img));

        settle("Free User", null, null, null);
        Dialog popup = dialogWith(R.id.ads_img);
        ImageView imageView = popup.findViewById(R.id.ads_img);
        // The image arrives later, so the test polls until the view has a drawable.
        assertTrue(StartTest.settle(() -> imageView.getDrawable() != null));
        server.stop(0);
        assertNotNull(imageView.getDrawable());
        popup.findViewById(R.id.learn_more_btn).performClick();
        assertFalse(popup.isShowing());
        assertEquals("https://example.com/ad", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    /** Starts a free user's screen with no sheet or app-open ad and the stored session time, and connects. */
    private void connect(String connectionTime) throws Exception {
        settings.put("show_premium_alert", false).put("show_app_open_ads", false);
        // connection_time is stored as text in settings_data before start, so the screen begins
        // from it.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("settings_data", Context.MODE_PRIVATE)
                .edit().putString("connection_time", connectionTime).commit();
        start(user("Free User", null, null, null));
        // Drops activities started during start, so nextStarted sees only what connecting starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btn_connect).performClick();
        // Idling also plays the panels' animations, and the clock runs on with them.
        idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // null when nothing more was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void connectShowsTheInterstitialStartsTheStoredServerAndPromptsReviewAfterIt() throws Exception {
        // With the interstitial loaded, connecting sets vpnState to 1 and starts the timer while
        // its message dialog is up; after that dialog is dismissed, the review screen follows
        // within 500 ms of looper time.
        connect("60");

        assertEquals(1, App.vpnState);
        assertTrue(App.timerRunning);
        dialogWith(android.R.id.message).dismiss();
        idle();
        idleFor(500);
        assertEquals(ReviewActivity.class.getName(), nextStarted());
    }

    @Test
    public void connectWithoutAKnownNetworkLogsMA10AndOnlyToasts() throws Exception {
        settings.put("show_premium_alert", false).put("show_app_open_ads", false);
        start(user("Free User", null, null, null));
        for (NetworkInfo info : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // The type names were set by start, so they are cleared here to reach the no-network
            // path.
            ReflectionHelpers.setField(info, "mTypeName", null);
        }
        activity.findViewById(R.id.btn_connect).performClick();
        idle();

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(FirebaseAnalytics.getInstance(activity).events.stream().anyMatch(e -> e.contains("exception=MA10")));
        assertNull(dialogWith(android.R.id.message));
        assertNotEquals(1, App.vpnState);
    }

    @Test
    public void failedInterstitialLoadStartsTheVpnAtOnce() throws Exception {
        // Set before connect, so the load fails at the click and the VPN starts with no dialog.
        InterstitialAd.loadFails = true;
        connect("60");

        assertEquals(1, App.vpnState);
        assertNull(dialogWith(android.R.id.message));
    }

    @Test
    public void reviewPromptsRateNowStoresTheRatingOpensTheStorePageAndCloses() {
        // The prompt is built alone here, with no connection before it.
        ReviewActivity prompt = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        prompt.findViewById(R.id.btn_rate_now).performClick();

        assertEquals("true", prompt.getSharedPreferences("settings_data", Context.MODE_PRIVATE).getString("rate", null));
        assertEquals("market://details?id=com.eaglesoft.vninevpn", shadowOf(prompt).getNextStartedActivity().getData().toString());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void reviewPromptNeedsTwentySecondsLeftAndNoRating() throws Exception {
        connect("60");
        SharedPreferences prefs = activity.getSharedPreferences("settings_data", Context.MODE_PRIVATE);
        // Rows are {seconds left, stored rate, prompt expected}: 19 seconds unrated and 20 seconds
        // already rated both get no prompt, as a prompt needs 20 seconds and no rating.
        for (Object[] timeRatePrompts : new Object[][] {{19, "false", false}, {20, "true", false}}) {
            prefs.edit().putString("rate", (String) timeRatePrompts[1]).commit();
            activity.findViewById(R.id.btn_connect).performClick();
            idle();
            // Set after the click and before the dismissal, the moment after which the first
            // connect test sees the prompt.
            App.connectionTime = (Integer) timeRatePrompts[0];
            dialogWith(android.R.id.message).dismiss();
            idle();
            idleFor(500);
            // The row is the assertion message, so a failure names it.
            assertEquals(Arrays.toString(timeRatePrompts), (Boolean) timeRatePrompts[2] ? ReviewActivity.class.getName() : null, nextStarted());
        }
    }

    @Test
    public void countdownTicksWidensAndSavesTheTimeLeftOnDisconnect() throws Exception {
        InterstitialAd.loadFails = true;
        connect("60");
        // step is the 10dp grid converted to pixels.
        int step = (int) activity.getResources().getDimension(R.dimen.lo_10dpGrid);
        // left is read here because the idle in connect already let the clock run; it need not be
        // 60.
        int left = App.connectionTime;
        int width = activity.progressWidth;
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_today).getVisibility());

        idleFor(1000);
        assertEquals(left - 1, App.connectionTime);
        assertEquals(String.valueOf(left - 1), activity.countDownText.getText().toString());
        // After one tick the layout still has the old width while progressWidth is a step ahead,
        // so the field leads the drawn bar by one tick.
        assertEquals(width, activity.progressView.getLayoutParams().width);
        assertEquals(width + step, activity.progressWidth);

        de.blinkt.openvpn.OpenVpnApi.stopVpn();
        idleFor(1000);
        // The saved time is two below left, so a second tick ran before the countdown stopped; the
        // next two seconds change nothing.
        assertEquals(String.valueOf(left - 2), activity.getSharedPreferences("settings_data", Context.MODE_PRIVATE).getString("connection_time", null));
        assertEquals(View.GONE, activity.countDownText.getVisibility());
        idleFor(2000);
        assertEquals(left - 2, App.connectionTime);
    }

    @Test
    public void lastTickStopsTheVpnSwapsThePanelsAndExpiresTheSessionAndTheNextStartsAfresh() throws Exception {
        InterstitialAd.loadFails = true;
        connect("60");
        // Worked case: 3 becomes 2 after one second with the VPN up; the next tick sets vpnState
        // 2, expires the session and stops the timer, and the value ends at 1 with the panels
        // swapped.
        App.connectionTime = 3;

        idleFor(1000);
        assertEquals(2, App.connectionTime);
        assertEquals(1, App.vpnState);
        assertFalse(App.sessionExpired);
        idleFor(1000);
        assertEquals(2, App.vpnState);
        assertTrue(App.sessionExpired);
        assertFalse(App.timerRunning);
        idleFor(2000);
        assertEquals(1, App.connectionTime);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_data).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_today).getVisibility());
        assertEquals(View.VISIBLE, activity.animationView.getVisibility());

        activity.findViewById(R.id.btn_connect).performClick();
        idle();
        // the bar grows one step a tick from nothing again
        assertEquals((60 - App.connectionTime) * (int) activity.getResources().getDimension(R.dimen.lo_10dpGrid), activity.progressWidth);
        assertFalse(activity.timeRunningOut);
        idleFor(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_data).getVisibility());
        assertEquals(View.VISIBLE, activity.countDownText.getVisibility());
        assertEquals(View.VISIBLE, activity.progressView.getVisibility());
    }

    @Test
    public void aServerTheEngineCannotUseIsLoggedAndStartsNoCountdown() throws Exception {
        InterstitialAd.loadFails = true;
        settings.put("show_premium_alert", false).put("show_app_open_ads", false);
        start(user("Free User", null, null, null));
        // what the splash stores when its file request fails
        activity.selectedServer = Base64.encodeToString("NULL".getBytes(), Base64.DEFAULT);
        activity.findViewById(R.id.btn_connect).performClick();
        idle();

        assertTrue(FirebaseAnalytics.getInstance(activity).events.stream().anyMatch(e -> e.contains("exception=MA11")));
        assertFalse(App.timerRunning);
        assertNull(activity.countDownTimer);
    }
}
