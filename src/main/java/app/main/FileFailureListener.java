package app.main;

import android.os.Bundle;

import com.eaglesoft.vninevpn.WelcomeActivity;

import de.blinkt.openvpn.core.App;

public class FileFailureListener implements d.b.d.p.a {

    public final WelcomeActivity activity;

    public FileFailureListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Logs the error under code "WA2" with the device id and clears `ConfigStatus.connected`.
     */
    @Override
    public void a(d.b.d.t volleyError) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", App.f2);
        bundle.putString("exception", "WA2" + volleyError.toString());
        activity.analytics.a("app_param_error", bundle);
        ConfigStatus.connected = false;
    }
}
