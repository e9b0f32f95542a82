/*
 * Handles a failed config request by logging an "app_param_error" event to the activity's
 * analytics, with the device id and the error prefixed "WA3", and then clearing
 * AppState.tokenReceived.
 */
package app.main;

import android.os.Bundle;

import com.eaglesoft.vninevpn.WelcomeActivity;

import de.blinkt.openvpn.core.App;

public class ConfigFailureListener implements com.android.volley.Response.ErrorListener {

    public final WelcomeActivity activity;

    public ConfigFailureListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", App.deviceId);
        bundle.putString("exception", "WA3" + volleyError.toString());
        activity.analytics.a("app_param_error", bundle);
        // ConfigParseListener reads this flag to choose between the version check and showing
        // "CONNECTION INTERRUPTED".
        AppState.tokenReceived = false;
    }
}
