/*
 * Robolectric tests of the update prompts WelcomeActivity shows for an installed version code of
 * 1. splash writes a database file whose version node holds a normal and a force code, points the
 * vninevpn.database and vninevpn.config.url properties at it and at a fresh local ConfigServer,
 * signs in, builds the activity and drains the main looper. tearDown stops that server and clears
 * the properties, so a test that calls splash more than once must call tearDown between the calls.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eaglesoft.vninevpn.R;
import com.eaglesoft.vninevpn.WelcomeActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import configserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateListenerTest {
    static final String STORE = "market://details?id=com.eaglesoft.vninevpn";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("vninevpn.config.url");
        System.clearProperty("vninevpn.database");
        FirebaseAuth.getInstance().f = null;
    }

    /** The splash of an installed version code 1 against the database's version node. */
    WelcomeActivity splash(int normal, String normalMessage, int force) throws Exception {
        File database = folder.newFile();
        Files.write(database.toPath(), ("{\"version\": {\"normal\": {\"version_code\": " + normal + ", \"message\": \"" + normalMessage
                + "\"}, \"force\": {\"version_code\": " + force + ", \"message\": \"Too old.\"}, \"release\": {\"review\": false, \"version\": 1}}}").getBytes());
        System.setProperty("vninevpn.database", database.getPath());
        // Port 0 lets the server take any free port, which the next line reads back.
        server = ConfigServer.start(0, folder.newFolder());
        System.setProperty("vninevpn.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        FirebaseAuth.getInstance().signInAnonymously();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Drains the main looper so posted work, including any prompt, has run before the test
        // checks dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return welcome;
    }

    static String text(Dialog sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    @Test
    public void belowTheForceCodeOnlyTheStoreOrClosingIsLeft() throws Exception {
        // Installed 1 is below force code 2, so the forced sheet appears even though normal code 3
        // is higher.
        WelcomeActivity welcome = splash(3, "New servers.", 2);

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertFalse(shadowOf(sheet).isCancelable());
        assertEquals("Too old.", text(sheet, R.id.premium_msg));
        sheet.findViewById(R.id.apply_premium_btn).performClick();
        assertEquals(STORE, shadowOf(welcome).getNextStartedActivity().getDataString());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void belowTheNormalCodeASoftSheetOrASnackbarAtItNothing() throws Exception {
        // Codes equal to the installed 1 prompt nothing.
        WelcomeActivity welcome = splash(1, "New servers.", 1);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ((ViewGroup) welcome.findViewById(R.id.snackWrapper)).getChildCount());
        tearDown();

        // Normal 2 is above 1 and force 1 is not, so a cancelable sheet with the normal message
        // appears.
        welcome = splash(2, "New servers.", 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(sheet).isCancelable());
        assertEquals("New servers.", text(sheet, R.id.premium_msg));
        welcome.finish();
        tearDown();

        // An empty message replaces the sheet with a snackbar; the one shown dialog is the sheet
        // from the previous splash.
        welcome = splash(2, "", 1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ViewGroup bar = welcome.findViewById(R.id.snackWrapper);
        bar.findViewById(R.id.resume_btn).performClick();
        assertEquals(STORE, shadowOf(welcome).getNextStartedActivity().getDataString());
        // Resume opens the store and removes the bar but keeps the splash open.
        assertEquals(0, bar.getChildCount());
        assertFalse(welcome.isFinishing());

        // A second listener on the version node brings the snackbar back, so cancel can be checked
        // on it: it empties the bar and starts nothing.
        FirebaseDatabase.getInstance().getReference("version").addValueEventListener(new VersionUpdateListener(welcome));
        shadowOf(Looper.getMainLooper()).idle();
        bar.findViewById(R.id.cancel_btn).performClick();
        assertEquals(0, bar.getChildCount());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
