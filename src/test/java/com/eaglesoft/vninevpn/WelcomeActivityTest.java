/*
 * Drives WelcomeActivity under Robolectric against a local HTTP server that serves
 * app_details.json and file_details.json from a temporary folder, then checks what the splash
 * stores, shows and logs. setUp reads both JSON fixtures fresh, and each test may edit them before
 * handing them to splash. splash writes them out, points the vninevpn.config.url property at the
 * server and waits for one of three end states. codes pulls the WA error codes out of the
 * app_param_error analytics events, so setUp clears those events and the static connection flags
 * first.
 */
package com.eaglesoft.vninevpn;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;

import app.main.AppState;
import app.main.ConfigParseListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

import configserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    HttpServer server;
    JSONObject app;
    String files;

    @Before
    public void setUp() throws Exception {
        // The fixtures are re-read for every test, so a test may edit app in place without
        // affecting the others.
        app = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/config/app_details.json").toPath())));
        files = new String(Files.readAllBytes(new File("stubs/data/config/file_details.json").toPath()));
        // Signs in before any activity is built; tearDown later sets the shared auth instance's f
        // back to null.
        FirebaseAuth.getInstance().signInAnonymously();
        // These AppState fields are static, so a flag left true by an earlier test would otherwise
        // carry into this one.
        AppState.connected = AppState.tokenReceived = false;
        // codes reads this shared event list, so it must start each test empty.
        FirebaseAnalytics.getInstance(null).events.clear();
    }

    @After
    public void tearDown() {
        // Every test calls splash, which assigns server; stop(0) closes it without delay.
        server.stop(0);
        // Removed so a later test in the same JVM cannot reach this stopped server.
        System.clearProperty("vninevpn.config.url");
        FirebaseAuth.getInstance().f = null;
    }

    /** Serves the two files (null: not served) and runs the splash until its requests end. */
    WelcomeActivity splash(String appDetails, String fileDetails) throws Exception {
        File dir = folder.newFolder();
        // Name and content pairs. A null content leaves that file unwritten, so the request for it
        // fails, as eitherFailedRequestInterruptsTheConnection relies on.
        String[] served = {"app_details.json", appDetails, "file_details.json", fileDetails};
        // Steps over the pairs two at a time: i is 0, then 2.
        for (int i = 0; i < 4; i += 2) {
            if (served[i + 1] != null) {
                Files.write(new File(dir, served[i]).toPath(), served[i + 1].getBytes());
            }
        }
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        server = ConfigServer.start(0, dir);
        // Set before the activity is built so that its requests reach this server.
        System.setProperty("vninevpn.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits for the end state: finishing on success, the interruption text on a failed
        // request, or a visible update panel when the versions differ.
        StartTest.settle(() -> welcome.isFinishing() || welcome.statusText.getText().toString().equals("CONNECTION INTERRUPTED")
                || welcome.findViewById(R.id.ll_update_details).getVisibility() == View.VISIBLE);
        return welcome;
    }

    static List<String> codes() {
        List<String> codes = new ArrayList<>();
        // Joins all recorded events with newlines and picks the WA code after exception= on each
        // app_param_error line, in logged order; a line ending exception=WA5 yields WA5.
        Matcher code = Pattern.compile("app_param_error .*exception=(WA\\d)").matcher(String.join("\n", FirebaseAnalytics.getInstance(null).events));
        while (code.find()) {
            codes.add(code.group(1));
        }
        return codes;
    }

    @Test
    public void sameVersionStoresTheDetailsAndFinishes() throws Exception {
        // Both fixtures are unchanged, so the update version and the current version match, both
        // at 1.0.
        WelcomeActivity welcome = splash(app.toString(), files);

        assertTrue(welcome.isFinishing());
        SharedPreferences details = welcome.getSharedPreferences("app_details", 0);
        assertEquals("1.0", details.getString("up_version", null));
        assertEquals("1.0", details.getString("cu_version", null));
        // file_details is stored Base64-encoded; decoding must return the served text exactly.
        assertEquals(files, new String(Base64.decode(welcome.getSharedPreferences("app_values", 0).getString("file_details", null), Base64.DEFAULT)));
        assertEquals("GETTING CONNECTION DETAILS", welcome.statusText.getText().toString());
        assertEquals(List.of(), codes());
    }

    @Test
    public void randomFreeServerGetsTheFileItsIndexNames() throws Exception {
        JSONArray free = app.getJSONArray("free");
        // Entry i now names file (i + 1) % 5, so entry 0 gets file 1 and entry 4 wraps to file 0.
        // The check below then shows that the file is looked up by the chosen entry's file value,
        // not by the entry's own index.
        for (int i = 0; i < 5; i++) {
            free.getJSONObject(i).put("file", String.valueOf((i + 1) % 5));
        }
        WelcomeActivity welcome = splash(app.toString(), files);

        SharedPreferences server = welcome.getSharedPreferences("connection_data", 0);
        // randomIndex is the activity's own pick, so the test reads it back instead of fixing a
        // seed.
        JSONObject chosen = free.getJSONObject(welcome.randomIndex);
        JSONObject file = new JSONObject(files).getJSONArray("ovpn_file").getJSONObject((welcome.randomIndex + 1) % 5);
        assertEquals(chosen.getString("id"), server.getString("id", null));
        assertEquals(chosen.getString("city"), server.getString("city", null));
        assertEquals(file.getString("id"), server.getString("file_id", null));
        assertEquals(file.getString("file"), new String(Base64.decode(server.getString("file", null), Base64.DEFAULT)));
    }

    @Test
    public void otherVersionFillsAndSlidesInTheUpdatePanel() throws Exception {
        // Any version other than the current 1.0 opens the update panel instead of finishing.
        app.getJSONArray("update").getJSONObject(0).put("version", "1.0.1");
        WelcomeActivity welcome = splash(app.toString(), files);

        assertFalse(welcome.isFinishing());
        assertEquals(View.GONE, welcome.findViewById(R.id.ll_welcome_loading).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.ll_update_details).getVisibility());
        assertEquals("1.0.1", welcome.versionView.getText().toString());
    }

    @Test
    public void eitherFailedRequestInterruptsTheConnection() throws Exception {
        // First round: app_details.json is not served, which logs only WA2.
        WelcomeActivity welcome = splash(null, files);
        assertEquals("CONNECTION INTERRUPTED", welcome.statusText.getText().toString());
        assertEquals(List.of("WA2"), codes());
        // Stopped here because the next splash call replaces server; tearDown then stops only the
        // second one.
        server.stop(0);

        FirebaseAnalytics.getInstance(null).events.clear();
        // Second round: file_details.json is missing. This logs WA3, WA6 and WA9 in that order,
        // and the splash still does not finish.
        welcome = splash(app.toString(), null);
        assertFalse(welcome.isFinishing());
        assertEquals("CONNECTION INTERRUPTED", welcome.statusText.getText().toString());
        assertEquals(List.of("WA3", "WA6", "WA9"), codes());
    }

    @Test
    public void eachParseSectionFailsAloneWithItsCode() throws Exception {
        // One normal run yields an activity whose fields can be set directly. Each case below then
        // calls ConfigParseListener itself, without the network.
        WelcomeActivity welcome = splash(app.toString(), files);
        String good = app.toString();
        // Each row holds the section removed, the codes expected, and a stored preference with the
        // value it must still hold. For example, without ads the parse logs WA4 and still stores
        // up_version 1.0; without free it logs WA5 and WA6.
        Object[][] cases = {
            {"ads", "WA4", "up_version", "1.0"},
            {"update", "WA5", "ads", "true"},
            {"free", "WA5,WA6", "up_version", "1.0"},
        };
        for (Object[] c : cases) {
            // Each case starts from a copy of the good JSON, so only one section is missing at a
            // time.
            JSONObject broken = new JSONObject(good);
            broken.remove((String) c[0]);
            FirebaseAnalytics.getInstance(null).events.clear();
            welcome.appDetails = broken.toString();
            // The argument is null; the input comes through the appDetails and fileDetails fields
            // set just before.
            new ConfigParseListener(welcome).onRequestFinished(null);
            // The section name serves as the assertion message, naming the failing case.
            assertEquals(c[0].toString(), List.of(((String) c[1]).split(",")), codes());
            assertEquals(c[3], welcome.getSharedPreferences("app_details", 0).getString((String) c[2], null));
        }
        FirebaseAnalytics.getInstance(null).events.clear();
        welcome.appDetails = good;
        // An empty file object: the good app details still pick a server, but no file is found for
        // it.
        welcome.fileDetails = "{}";
        new ConfigParseListener(welcome).onRequestFinished(null);
        assertEquals(List.of("WA6"), codes());
        SharedPreferences server = welcome.getSharedPreferences("connection_data", 0);
        // With no file, the stored file decodes to NULL, while the city still comes from the
        // chosen server.
        assertEquals("NULL", new String(Base64.decode(server.getString("file", null), Base64.DEFAULT)));
        assertNotEquals("NULL", server.getString("city", null));
    }
}
