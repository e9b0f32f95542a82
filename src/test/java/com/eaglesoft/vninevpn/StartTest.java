/*
 * Drives the app's real start-up under Robolectric with native graphics, following each activity
 * the launcher opens and each one it falls back to. Before each test the config folder named by
 * vninevpn.config.dir is served on port 8790. start relies on settle to wait for the next launch
 * or finish, on open to run Android's creation steps, and on print to log each screen's visible
 * texts, its open dialogs and its newest toast and to save a PNG under target/start. The single
 * test checks the exact sequence of screens only when both inputs are the shipped ones. settle is
 * static so other tests reuse it.
 */
package com.eaglesoft.vninevpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import d.d.a.state.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import configserver.ConfigServer;

/** The app's start (README): inputs -Dvninevpn.config.dir and -Dvninevpn.database; PNGs in target/start/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Static so tearDown can stop the server that setUp started.
     */
    static HttpServer server;
    /**
     * How many toasts have already been reported, so print reports each new one only once; reset
     * after every test.
     */
    static int toastsPrinted;

    @Before
    public void setUp() throws Exception {
        // The port of vninevpn.config.url's default, which the database's links name too.
        server = ConfigServer.start(8790, new File(System.getProperty("vninevpn.config.dir", "stubs/data/config")));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Drops the signed-in user so that the next test starts signed out.
        FirebaseAuth.getInstance().f = null;
        FirebaseAnalytics.getInstance(null).events.clear();
        toastsPrinted = 0;
    }

    /**
     * Runs the main looper, its clock included, while the stand-in servers answer on their own
     * threads, until done answers true or 100 rounds have passed; answers done.
     */
    public static boolean settle(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms of looper clock plus 50 ms of real sleep: up to 10 s of app
        // time and about 5 s of wall time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives the HTTP server threads time to answer before the looper is
            // pumped again.
            Thread.sleep(50);
        }
        // Checked once more so that a condition met in the last round still reports true.
        return done.getAsBoolean();
    }

    /** Runs the launcher, each screen it opens and each it returns to, until one stays; prints each. */
    public static List<Activity> start(Class<? extends Activity> launcher) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Holds the controllers in back-stack order, with the screen in front on top.
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        List<Activity> shown = new ArrayList<>();
        stack.push(open(Robolectric.buildActivity(launcher)));
        // The cap of 12 screens ends a run in which activities keep opening one another.
        while (shown.size() < 12) {
            Activity top = stack.peek().get();
            // Waits until the front screen either launches another activity or finishes itself.
            settle(() -> shadowOf(app).peekNextStartedActivity() != null || top.isFinishing());
            print(top, shown.size());
            shown.add(top);
            // Unlike the peek above, this takes the intent off the queue, so each launch is
            // followed only once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // Follows Android's order: pause the old screen, bring up the new one, then stop
                // the old one, or destroy it if it finished while launching.
                stack.peek().pause();
                ActivityController<? extends Activity> opened = open(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
                if (top.isFinishing()) {
                    stack.pop().stop().destroy();
                } else {
                    stack.peek().stop();
                }
                stack.push(opened);
            } else if (next == null && top.isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart();
                if (!stack.peek().get().isFinishing()) {
                    stack.peek().resume();
                }
            } else {
                // Stops when the front screen stays, when the last screen finishes, or when the
                // intent names no component.
                break;
            }
        }
        return shown;
    }

    /** Creates, starts and shows the activity as Android does: a step that finishes it ends there. */
    static ActivityController<? extends Activity> open(ActivityController<? extends Activity> controller) {
        // Each later step runs only while the activity is not finishing, so one that finishes in
        // onCreate is never started or shown.
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start();
        }
        if (!controller.get().isFinishing()) {
            controller.postCreate(null).resume().visible();
        }
        return controller;
    }

    /** Prints the screen's texts, its dialogs and the toasts shown since, and writes its PNG. */
    public static void print(Activity activity, int index) throws Exception {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + "\n");
        View screen = activity.getWindow().getDecorView();
        texts(screen, out);
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // Unwraps context wrappers until reaching an Activity, so a dialog built on a themed
            // wrapper still counts as this activity's.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                dialogs.add(dialog);
                out.append("  [dialog]\n");
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        // Only the newest toast is printed; if several appeared since the last screen, the earlier
        // ones go unreported.
        if (ShadowToast.shownToastCount() > toastsPrinted) {
            toastsPrinted = ShadowToast.shownToastCount();
            out.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);

        // Sizes are held to at least 1 because a bitmap cannot have a zero width or height.
        Bitmap shot = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        for (Dialog dialog : dialogs) {
            View view = dialog.getWindow().getDecorView();
            // OR-ing each size with AT_MOST lets the dialog take up to the whole screen but no
            // more.
            view.measure(shot.getWidth() | View.MeasureSpec.AT_MOST, shot.getHeight() | View.MeasureSpec.AT_MOST);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            boolean bottom = (dialog.getWindow().getAttributes().gravity & Gravity.BOTTOM) == Gravity.BOTTOM;
            // Centred across; down the screen, bottom-gravity dialogs sit at the bottom and others
            // in the middle. For a 480×800 shot and a 400×300 dialog that gives x 40 and y 500 or
            // 250.
            canvas.translate((shot.getWidth() - view.getWidth()) / 2f, (shot.getHeight() - view.getHeight()) / (bottom ? 1f : 2f));
            view.draw(canvas);
            // Resets the translation so the next dialog is placed from the origin again.
            canvas.setMatrix(null);
        }
        // Two-digit index and class name, such as 03-WelcomeActivity.png, so the files sort in the
        // order shown.
        File file = new File("target/start", String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("  [png] " + file);
    }

    /**
     * Walks depth-first; a view that is not visible is skipped with all its children, and empty
     * texts are left out.
     */
    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Whether the input that the property names, or its default, is the shipped one. */
    static boolean shipped(String property, String path) throws Exception {
        // Compares canonical files so a relative or absolute spelling of the shipped path still
        // counts as shipped.
        return new File(System.getProperty(property, path)).getCanonicalFile().equals(new File(path).getCanonicalFile());
    }

    /** A visitor is signed in, gets a user document, and lands on the connect screen (shipped inputs). */
    @Test
    public void visitorIsSignedInAndLandsOnTheConnectScreen() throws Exception {
        List<Activity> shown = start(MainActivity.class);
        // The sequence depends on the served config and the database, so it is checked only with
        // the shipped inputs.
        if (shipped("vninevpn.config.dir", "stubs/data/config") && shipped("vninevpn.database", "stubs/data/database.json")) {
            assertEquals(List.of(MainActivity.class, StepActivity.class, MainActivity.class, WelcomeActivity.class, MainActivity.class),
                    shown.stream().map(Object::getClass).collect(Collectors.toList()));
            // The user id the app keeps equals the id of the user that sign-in created.
            assertEquals(FirebaseAuth.getInstance().f.R(), AppState.userId);
            // The main screen returned to after the welcome screen is the same instance seen after
            // onboarding, not a new one.
            assertSame(shown.get(2), shown.get(4));
            assertFalse(shown.get(4).isFinishing());
        }
    }
}
