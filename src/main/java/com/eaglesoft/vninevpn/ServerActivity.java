/*
 * Shows the free servers once both config-server responses are in, and stores the one the user
 * picks for the connect screen. ServerLoader queues the app-details and file-details requests, and
 * loadServers runs again as each request ends. Until serverName and serverId both hold text, the
 * list stays empty. A click passes the entry to selectServer. It resolves the entry's file index
 * in ovpn_file, copies the entry's fields, the file id and the Base64 config into connection_data,
 * then sets RESULT_OK. JSON errors from a click are logged under SA3, and errors while building
 * the list under SA4.
 */
package com.eaglesoft.vninevpn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.main.AppDetailsListener;
import app.main.InterstitialLoader;
import app.main.ServerCloudIconListener;
import app.main.ServerIdListener;
import app.main.ServerNameListener;
import app.main.ServerParamErrorListener;
import app.main.ServerParamErrorRetryListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;

import d.d.a.premium.LoginCheckActivity;
import d.d.a.state.AppState;

import de.blinkt.openvpn.core.App;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server list: the free servers from the config server; picking one stores it for the
 * connect screen and shows the interstitial.
 */
public class ServerActivity extends LoginCheckActivity {

    public InterstitialAd interstitialAd;
    public FirebaseAnalytics firebaseAnalytics;
    /** The app-details response, whose free[] names the servers. */
    public String serverName;
    /** The file-details response, whose ovpn_file[] holds each server's config by id. */
    public String serverId;
    public View cloudIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        cloudIcon = findViewById(R.id.iv_cloud);
        FirebaseDatabase.getInstance().getReference("").addValueEventListener(new AppDetailsListener(this));
        new ServerLoader(this).load();
    }

    /**
     * Stores the server as the splash does and shows the interstitial when the settings ask for it
     * (show_on_select_server_ads).
     */
    public void selectServer(JSONObject server) throws JSONException {
        // The entry's "file" field is a position in ovpn_file, not an id: "2" picks the third
        // element. Text that is not a number throws NumberFormatException, which the click handler
        // catches and logs as SA3.
        JSONObject file = new JSONObject(serverId).getJSONArray("ovpn_file")
                .getJSONObject(Integer.parseInt(server.getString("file")));
        SharedPreferences.Editor editor = getSharedPreferences("connection_data", MODE_PRIVATE).edit();
        // Every field of the entry is copied under its own key, so connection_data mirrors the
        // server's JSON. A later key with the same name as file_id or file would be overwritten by
        // the two puts below.
        for (Iterator<String> keys = server.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putString(key, server.getString(key));
        }
        editor.putString("file_id", file.getString("id"));
        // MainActivity.onResume reads this "file" value, and startVpn Base64-decodes it back to
        // the config text, so the encoding here and the decoding there must match.
        editor.putString("file", Base64.encodeToString(file.getString("file").getBytes(), Base64.DEFAULT));
        // apply updates the in-memory preferences at once and writes to disk later. The connect
        // screen's onResume therefore sees the new server even if the write has not finished.
        editor.apply();
        // The result code only reaches the launcher when this activity finishes. This method does
        // not call finish itself.
        setResult(RESULT_OK);
        if (AppState.showOnSelectServerAds) {
            InterstitialAd.load(this, "ca-app-pub-3940256099942544/1033173712", new AdRequest.Builder().build(),
                    new InterstitialLoader(this));
        }
    }

    /** Logs a config mistake as app_param_error under the code, as the splash does. */
    public void logParamError(String code, Exception e) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", App.deviceId);
        bundle.putString("exception", code + e.toString());
        // The bundle carries the device id and the code glued to the exception text, for example
        // SA4 followed by the JSONException message.
        firebaseAnalytics.a("app_param_error", bundle);
    }

    /** Requests the server list and lists it each time a request ends. */
    public static class ServerLoader {
        public final ServerActivity activity;

        public ServerLoader(ServerActivity activity) {
            this.activity = activity;
        }

        public void load() {
            // Each load builds a new queue, so the finished listener below hears only these two
            // requests.
            RequestQueue queue = Volley.newRequestQueue(activity);
            queue.add(new StringRequest(Request.Method.GET, WelcomeActivity.configBase() + "app_details.json",
                    new ServerNameListener(this), new ServerParamErrorListener(this)));
            queue.add(new StringRequest(Request.Method.GET, WelcomeActivity.configBase() + "file_details.json",
                    new ServerIdListener(this), new ServerParamErrorRetryListener(this)));
            // Requests that fail also end, so the listener runs after an error too.
            queue.addRequestFinishedListener(new ServerCloudIconListener(this));
        }

        /** Lists the free servers; nothing is listed until both responses are in. */
        public static void loadServers(ServerLoader owner) {
            final ServerActivity activity = owner.activity;
            LinearLayout list = activity.findViewById(R.id.ll_server_list);
            // Clearing first makes each call rebuild the list from nothing, so the second finished
            // request does not add duplicates of the first one's buttons.
            list.removeAllViews();
            if (activity.serverName == null || activity.serverId == null) {
                return;
            }
            try {
                JSONArray free = new JSONObject(activity.serverName).getJSONArray("free");
                for (int i = 0; i < free.length(); i++) {
                    // Each button's click handler captures its own entry, so a click always
                    // selects the server shown on that button.
                    final JSONObject server = free.getJSONObject(i);
                    Button item = new Button(activity);
                    // For city "Paris" and country "France" the label is "Paris, France". A
                    // missing key throws JSONException and stops the loop there, but buttons added
                    // before it stay in the list.
                    item.setText(server.getString("city") + ", " + server.getString("country"));
                    item.setOnClickListener(v -> {
                        try {
                            activity.selectServer(server);
                        } catch (Exception e) {
                            activity.logParamError("SA3", e);
                        }
                    });
                    list.addView(item);
                }
            } catch (JSONException e) {
                activity.logParamError("SA4", e);
            }
        }
    }
}
