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
import android.graphics.Color;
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

/**
 * The app's start (README): serves the config folder (-Dvninevpn.config.dir, default
 * stubs/data/config) with the config server stand-in, runs the launcher activity through its real
 * lifecycle, follows each screen that it opens or returns to, and prints what each shows, with a
 * PNG of it under target/start/. The database stand-in reads -Dvninevpn.database.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    static HttpServer server;
    static String configUrl;
    static int toastsPrinted;

    /** Starts the config server and points the app at it, unless -Dvninevpn.config.url is given. */
    public static void startServer() throws Exception {
        configUrl = System.getProperty("vninevpn.config.url");
        server = ConfigServer.start(0, new File(System.getProperty("vninevpn.config.dir", "stubs/data/config")));
        System.setProperty("vninevpn.config.url", configUrl != null ? configUrl : "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static void stopServer() {
        server.stop(0);
        if (configUrl == null) {
            System.clearProperty("vninevpn.config.url");
        }
        FirebaseAuth.getInstance().f = null;
        FirebaseAuth.signInError = null;
        FirebaseAnalytics.getInstance(null).events.clear();
        toastsPrinted = 0;
    }

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Runs the main looper, its clock included, until done answers true or 5 s have passed. */
    public static void settle(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the launcher as a user starts it: each screen that the top one opens is started on top,
     * a finishing top gives way to the one below, until a screen stays; prints and shoots each.
     */
    public static List<Activity> start(Class<? extends Activity> launcher) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        List<Activity> shown = new ArrayList<>();
        stack.push(open(Robolectric.buildActivity(launcher)));
        while (shown.size() < 12) {
            Activity top = stack.peek().get();
            settle(() -> shadowOf(app).peekNextStartedActivity() != null || top.isFinishing());
            print(top, shown.size());
            shown.add(top);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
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
                break;
            }
        }
        return shown;
    }

    /** Creates, starts and shows the activity as Android does: a step that finishes it ends there. */
    static ActivityController<? extends Activity> open(ActivityController<? extends Activity> controller) {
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
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                dialogs.add(dialog);
                out.append("  [dialog]\n");
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        if (ShadowToast.shownToastCount() > toastsPrinted) {
            toastsPrinted = ShadowToast.shownToastCount();
            out.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);

        Bitmap shot = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        for (Dialog dialog : dialogs) {
            View view = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            view.measure(View.MeasureSpec.makeMeasureSpec(shot.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(shot.getHeight(), View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            boolean bottom = (dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            canvas.save();
            canvas.translate((shot.getWidth() - view.getWidth()) / 2f, bottom ? shot.getHeight() - view.getHeight() : (shot.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/start", String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("  [png] " + file);
    }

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

    /** A visitor is signed in anonymously, gets a user document, and lands on the connect screen. */
    @Test
    public void visitorIsSignedInAndLandsOnTheConnectScreen() throws Exception {
        List<Activity> shown = start(MainActivity.class);
        List<String> names = new ArrayList<>();
        shown.forEach(a -> names.add(a.getClass().getSimpleName()));
        assertEquals(List.of("MainActivity", "StepActivity", "MainActivity", "WelcomeActivity", "MainActivity"), names);
        String uid = FirebaseAuth.getInstance().f.R();
        assertEquals(uid, AppState.userId);
        assertSame(shown.get(2), shown.get(4));
        assertFalse(shown.get(4).isFinishing());
    }
}
