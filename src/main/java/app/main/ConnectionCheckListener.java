/*
 * Runs when an earlier Volley request finishes and, only if AppState.connected is set, fetches the
 * config file with a GET on a new queue. SessionTokenListener stores the body and
 * ConfigFailureListener handles errors. ConfigParseListener and a queue-stopping listener then run
 * once the request ends. When not connected it only shows an interrupted status.
 */
package app.main;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.eaglesoft.vninevpn.WelcomeActivity;

public class ConnectionCheckListener implements RequestQueue.RequestFinishedListener<String> {

    public final WelcomeActivity activity;

    public ConnectionCheckListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(Request<String> response) {

        if (AppState.connected) {
            activity.statusText.setText("GETTING CONNECTION DETAILS");

            // A fresh queue per check; clearing its disk cache makes the GET go to the server
            // instead of returning a stored response.
            RequestQueue queue = Volley.newRequestQueue(activity);
            ((DiskBasedCache) queue.getCache()).clear();

            queue.add(new StringRequest(
                            Request.Method.GET,
                            activity.configUrl,
                            new SessionTokenListener(activity),
                            new ConfigFailureListener(activity)
                    ));
            // Volley calls finished listeners after the success or error listener, so this one
            // sees the result of the request already delivered.
            queue.addRequestFinishedListener(new ConfigParseListener(activity));
            // The queue serves this one request, so its threads stop once it has ended.
            queue.addRequestFinishedListener(request -> queue.stop());

        } else {
            activity.statusText.setText("CONNECTION INTERRUPTED");
        }
    }
}
