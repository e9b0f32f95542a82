package app.main;

import com.android.volley.Response;
import com.eaglesoft.vninevpn.WelcomeActivity;

public class SessionTokenListener implements Response.Listener<String> {

    public final WelcomeActivity activity;

    public SessionTokenListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // The whole response body is kept as the file details, and the flag records its arrival.
        activity.fileDetails = response;
        AppState.tokenReceived = true;
    }
}
