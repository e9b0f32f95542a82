/*
 * Handles a successful config response by casting it to String into activity.appDetails, which
 * ConfigParseListener parses, and then setting AppState.connected.
 */
package app.main;

import com.eaglesoft.vninevpn.WelcomeActivity;

public class ConfigSuccessListener implements com.android.volley.Response.Listener {

    public final WelcomeActivity activity;

    public ConfigSuccessListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        activity.appDetails = (String) o;
        AppState.connected = true;
    }
}
