/*
 * Opens the private SharedPreferences file snow-intro-slider for a context, together with an
 * editor whose changes are saved only on apply or commit. The two static strings start empty and
 * are shared across the process.
 */
package app.ui.prompt;

import android.content.Context;
import android.content.SharedPreferences;

public class IntroSliderPrefs {

    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public static String appDetail = "";
    public static String fileDetail = "";

    public IntroSliderPrefs(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(
                "snow-intro-slider", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

}
