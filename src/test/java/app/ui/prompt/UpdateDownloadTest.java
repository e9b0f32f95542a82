/*
 * Robolectric test of the in-app update download. It serves copies of the config files under
 * stubs/data/config from a local ConfigServer, with app_details.json raised to version 2.0, points
 * the app at that server and sets AppState.updateApkLink to the served APK. After the update
 * sheet's button is clicked, it checks that the progress dialog closes, that the file in the
 * public Downloads folder matches the served APK byte for byte and that the downloads view opens.
 * stop resets the server, property, link and sign-in.
 */
package app.ui.prompt;

import static com.eaglesoft.vninevpn.StartTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.eaglesoft.vninevpn.R;
import com.eaglesoft.vninevpn.WelcomeActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import d.d.a.state.AppState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("vninevpn.config.url");
        AppState.updateApkLink = "";
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void theSheetsButtonDownloadsTheOfferedApkThenOpensDownloads() throws Exception {
        Path config = Path.of("stubs/data/config"), folder = Files.createTempDirectory("config");
        Files.copy(config.resolve("file_details.json"), folder.resolve("file_details.json"));
        Files.copy(config.resolve("VPN9.apk"), folder.resolve("VPN9.apk"));
        // The replace needs the exact text "version": "1.0"; if the file differs, nothing changes
        // and the wait for 2.0 below fails.
        Files.writeString(folder.resolve("app_details.json"), Files.readString(config.resolve("app_details.json"))
                .replace("\"version\": \"1.0\"", "\"version\": \"2.0\""));
        server = ConfigServer.start(0, folder.toFile());
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("vninevpn.config.url", base);
        AppState.updateApkLink = base + "VPN9.apk";
        FirebaseAuth.getInstance().signInAnonymously();

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits for the fetched details to reach the screen before the update button is used.
        assertTrue(settle(() -> activity.versionView.getText().toString().equals("2.0")));
        // Runs tasks the screen posts with a delay of up to a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_update).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Button download = sheet.findViewById(R.id.apply_premium_btn);
        assertEquals("Download 12 MB", download.getText().toString());

        download.performClick();
        // Clicking closes the sheet first, so the latest dialog is then the progress dialog.
        assertFalse(sheet.isShowing());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Downloading Please Wait...", shadowOf(progress).getMessage().toString());
        assertTrue(settle(() -> !progress.isShowing()));
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VPN9/VPN9.apk");
        assertArrayEquals(Files.readAllBytes(config.resolve("VPN9.apk")), Files.readAllBytes(apk.toPath()));
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
