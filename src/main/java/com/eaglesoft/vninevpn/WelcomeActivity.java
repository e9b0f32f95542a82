/*
 * Splash screen that sends one app-details request to the config server, with
 * ConnectionCheckListener hearing every request that ends in that queue, and keeps a listener on
 * the database's version node. configBase gives the address that ServerActivity also uses for its
 * two requests. The update button opens a bottom sheet that copies whatever the title, description
 * and size views show at the moment of the click.
 */
package com.eaglesoft.vninevpn;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.main.ConfigSuccessListener;
import app.main.ConnectionCheckListener;
import app.main.FileFailureListener;
import app.main.VersionUpdateListener;
import app.ui.prompt.DownloadApkClickListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;

import d.d.a.premium.LoginCheckActivity;

/**
 * The splash: fetches the app details, then the connection details, from the config server, and
 * checks the installed version against the database's version node.
 */
public class WelcomeActivity extends LoginCheckActivity {

    public FirebaseAnalytics analytics;
    /** The app-details response: ads, update[] and free[] servers. */
    public String appDetails;
    /** The file-details response: ovpn_file[]. */
    public String fileDetails;
    /**
     * Holds the file-details address built in onCreate. onCreate itself only requests app details.
     */
    public String configUrl;
    public int randomIndex;
    public SharedPreferences prefs;
    public TextView titleView, descriptionView, sizeView, versionView, statusText;

    /** The config server's address: the system property vninevpn.config.url, else this machine. */
    public static String configBase() {
        // Callers append file names such as app_details.json straight onto this value, so any
        // address set through the property must end with a slash.
        return System.getProperty("vninevpn.config.url", "http://127.0.0.1:8790/");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        analytics = FirebaseAnalytics.getInstance(this);
        statusText = findViewById(R.id.tv_welcome_status);
        titleView = findViewById(R.id.tv_update_title);
        descriptionView = findViewById(R.id.tv_update_description);
        sizeView = findViewById(R.id.tv_update_size);
        versionView = findViewById(R.id.tv_update_version);
        findViewById(R.id.btn_update).setOnClickListener(v -> showDownloadSheet());

        configUrl = configBase() + "file_details.json";
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(new StringRequest(Request.Method.GET, configBase() + "app_details.json",
                new ConfigSuccessListener(this), new FileFailureListener(this)));
        // The listener is attached to the queue, not to one request, so it also hears requests
        // added to this queue later.
        queue.addRequestFinishedListener(new ConnectionCheckListener(this));
        // addValueEventListener stays attached, so every change to the version node triggers the
        // listener again while it is registered.
        FirebaseDatabase.getInstance().getReference("version").addValueEventListener(new VersionUpdateListener(this));
    }

    /** The sheet whose button downloads the offered version. */
    public void showDownloadSheet() {
        View view = getLayoutInflater().inflate(R.layout.feature_lock_layout, null);
        BottomSheetDialog sheet = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        sheet.setContentView(view);
        ((TextView) view.findViewById(R.id.premium_title)).setText(titleView.getText());
        ((TextView) view.findViewById(R.id.premium_msg)).setText(descriptionView.getText());
        view.findViewById(R.id.show_benefit).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.apply_premium_btn)).setText("Download " + sizeView.getText());
        // The click listener receives both the sheet and this activity.
        view.findViewById(R.id.apply_premium_btn).setOnClickListener(new DownloadApkClickListener(sheet, this));
        sheet.show();
    }

    public void animateLayout(Activity activity, int viewId, int animRes, boolean show) {
        // The animation starts and the visibility changes in the same call. Nothing waits for the
        // animation to end.
        MainActivity.animateView(activity, viewId, animRes, show);
    }
}
