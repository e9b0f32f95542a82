package d.c.a.o;

import android.app.Activity;

import app.ui.clicks.AppRequestManager;
import d.c.a.c_2;
import d.c.a.j_2;

/**
 * Stand-in for Glide's RequestManagerRetriever: b hands out the app's generated request manager,
 * as Glide's generated module does. Requests are not tied to the activity's lifecycle.
 */
public class RequestManagerRetriever {
    private final c_2 glide;

    public RequestManagerRetriever(c_2 glide) {
        this.glide = glide;
    }

    public j_2 b(Activity activity) {
        return new AppRequestManager(glide, null, null, activity);
    }
}
