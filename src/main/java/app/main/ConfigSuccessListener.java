package app.main;

import com.eaglesoft.vninevpn.WelcomeActivity;

public class ConfigSuccessListener implements d.b.d.p.b_2 {

    public final WelcomeActivity activity;

    public ConfigSuccessListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * The cast throws for a non-String response; otherwise it sets `connected`.
     */
    @Override
    public void a(Object o) {
        activity.appDetails = (String) o;
        ConfigStatus.connected = true;
    }
}
