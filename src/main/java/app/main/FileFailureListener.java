/*
 * Handles a failed file request the same way ConfigFailureListener handles the config request, but
 * it uses a different error code and resets a different AppState flag.
 */
package app.main;

import android.os.Bundle;

import com.eaglesoft.vninevpn.WelcomeActivity;

import de.blinkt.openvpn.core.App;

public class FileFailureListener implements com.android.volley.Response.ErrorListener {

    public final WelcomeActivity activity;

    public FileFailureListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Logs the error under code "WA2" with the device id and clears `AppState.connected`.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", App.deviceId);
        bundle.putString("exception", "WA2" + volleyError.toString());
        activity.analytics.a("app_param_error", bundle);
        // ConfigSuccessListener sets this same flag to true, so the value left afterwards depends
        // on which of the two handlers ran last.
        AppState.connected = false;
    }
}
