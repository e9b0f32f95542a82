/*
 * Volley error listener that puts App.deviceId and the error text, prefixed with "SA2", into a
 * Bundle. It passes that bundle with the name app_param_error to the activity's
 * firebaseAnalytics.a. The prefix is the only difference from the "SA1" listener.
 */
package app.main;

import android.os.Bundle;

import com.eaglesoft.vninevpn.ServerActivity;

import de.blinkt.openvpn.core.App;

public class ServerParamErrorRetryListener implements com.android.volley.Response.ErrorListener {
    public final ServerActivity.ServerLoader owner;

    public ServerParamErrorRetryListener(ServerActivity.ServerLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", App.deviceId);
        bundle.putString("exception", "SA2" + error.toString());
        owner.activity.firebaseAnalytics.a("app_param_error", bundle);
    }
}
