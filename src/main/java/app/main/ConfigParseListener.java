/*
 * Runs when the config request finishes. It parses the activity's appDetails and fileDetails JSON,
 * picks a random entry from the "free" array and resolves its config from "ovpn_file". It then
 * saves the ads and update info, the connection data and both raw responses into three
 * SharedPreferences files. Each parse or save step has its own try block, so one failure leaves
 * the affected values as the string "NULL" and logs an "app_param_error" event with a step code
 * instead of stopping the rest. At the end it fills the update views and, based on
 * AppState.tokenReceived and the version names, closes the activity or reveals the update panel.
 */
package app.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import com.eaglesoft.vninevpn.R;
import com.eaglesoft.vninevpn.WelcomeActivity;

import de.blinkt.openvpn.core.App;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParseListener implements com.android.volley.RequestQueue.RequestFinishedListener<String> {

    public final WelcomeActivity activity;

    public ConfigParseListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(com.android.volley.Request<String> objectBaseResponse) {
        // Every value starts as the literal string "NULL", and that string is what gets saved to
        // preferences and shown in the views when a step fails.
        String id = "NULL", file_id = "NULL", file = "NULL", city = "NULL", country = "NULL", image = "NULL", ip = "NULL", active = "NULL", signal = "NULL";
        String ads = "NULL", up_title = "NULL", up_description = "NULL", up_size = "NULL", up_version = "NULL", cu_version = "NULL";

        // reset random index here
        activity.randomIndex = new Random().nextInt(5) + 0;

        try {
            // Each block parses appDetails again from scratch, so a missing key in one block does
            // not stop the other blocks from reading theirs.
            JSONObject jsonObj1 = new JSONObject(activity.appDetails);
            ads = jsonObj1.getString("ads");
        } catch (Exception e) {
            ads = "NULL";
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId);
            bundle.putString("exception", "WA4" + e.toString());
            activity.analytics.a("app_param_error", bundle);
        }

        try {
            JSONObject jsonObj = new JSONObject(activity.appDetails);
            JSONArray jsonArr = jsonObj.getJSONArray("update");
            JSONObject jsonObj2 = jsonArr.getJSONObject(0);
            // The reset means any update field not reached before an exception keeps "NULL".
            up_title = up_description = up_size = up_version = "NULL";
            up_version = jsonObj2.getString("version");
            up_title = jsonObj2.getString("title");
            up_description = jsonObj2.getString("description");
            up_size = jsonObj2.getString("size");
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId);
            bundle.putString("exception", "WA5" + e.toString());
            activity.analytics.a("app_param_error", bundle);
        }

        try {
            JSONObject jsonObj = new JSONObject(activity.appDetails);
            JSONArray jsonArr = jsonObj.getJSONArray("free");
            JSONObject jsonObj2 = jsonArr.getJSONObject(activity.randomIndex);
            id = jsonObj2.getString("id");
            file_id = jsonObj2.getString("file");
            city = jsonObj2.getString("city");
            country = jsonObj2.getString("country");
            image = jsonObj2.getString("image");
            ip = jsonObj2.getString("ip");
            active = jsonObj2.getString("active");
            signal = jsonObj2.getString("signal");
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId);
            bundle.putString("exception", "WA5" + e.toString());
            activity.analytics.a("app_param_error", bundle);
        }

        try {
            JSONObject jsonObj = new JSONObject(activity.fileDetails);
            JSONArray jsonArr = jsonObj.getJSONArray("ovpn_file");
            // The "file" value of the chosen free entry is used as a position in "ovpn_file"; for
            // example, "2" selects the third element. If the previous block failed, file_id is
            // "NULL", Integer.valueOf throws, and file stays "NULL".
            JSONObject jsonObj2 = jsonArr.getJSONObject(Integer.valueOf(file_id));
            // On success, file_id is replaced by the matched entry's own "id", which is what gets
            // stored as "file_id".
            file_id = jsonObj2.getString("id");
            file = jsonObj2.getString("file");
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId);
            bundle.putString("exception", "WA6" + e.toString());
            activity.analytics.a("app_param_error", bundle);
        }

        try {
            cu_version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // An empty version name is replaced with "0.0.0" so the equality test at the end
            // compares against a real value.
            if (cu_version.isEmpty()) {
                cu_version = "0.0.0";
            }
            // activity.prefs is reassigned by each save block and is left pointing at "app_values"
            // when the method returns.
            activity.prefs = activity.getSharedPreferences("app_details", 0);
            SharedPreferences.Editor editorDetails = activity.prefs.edit();
            editorDetails.putString("ads", ads);
            editorDetails.putString("up_title", up_title);
            editorDetails.putString("up_description", up_description);
            editorDetails.putString("up_size", up_size);
            editorDetails.putString("up_version", up_version);
            editorDetails.putString("cu_version", cu_version);
            editorDetails.apply();
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId);
            bundle.putString("exception", "WA7" + e.toString());
            activity.analytics.a("app_param_error", bundle);
        }

        try {
            activity.prefs = activity.getSharedPreferences("connection_data", 0);
            SharedPreferences.Editor editorData = activity.prefs.edit();
            editorData.putString("id", id);
            editorData.putString("file_id", file_id);
            // The config text is stored Base64-encoded; when the lookup failed, the literal "NULL"
            // is what gets encoded.
            editorData.putString("file", Base64.encodeToString(file.getBytes(), Base64.DEFAULT));
            editorData.putString("city", city);
            editorData.putString("country", country);
            editorData.putString("image", image);
            editorData.putString("ip", ip);
            editorData.putString("active", active);
            editorData.putString("signal", signal);
            editorData.apply();
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId);
            bundle.putString("exception", "WA8" + e.toString());
            activity.analytics.a("app_param_error", bundle);
        }

        try {
            activity.prefs = activity.getSharedPreferences("app_values", 0);
            SharedPreferences.Editor editorValues = activity.prefs.edit();
            // The raw responses are kept Base64-encoded alongside the parsed fields.
            editorValues.putString("app_details", Base64.encodeToString(activity.appDetails.getBytes(), Base64.DEFAULT));
            editorValues.putString("file_details", Base64.encodeToString(activity.fileDetails.getBytes(), Base64.DEFAULT));
            editorValues.apply();
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId);
            bundle.putString("exception", "WA9" + e.toString());
            activity.analytics.a("app_param_error", bundle);
        }

        // These views are filled on every run, including when the update fields fell back to
        // "NULL".
        activity.titleView.setText(up_title);
        activity.descriptionView.setText(up_description);
        activity.sizeView.setText(up_size);
        activity.versionView.setText(up_version);

        if (AppState.tokenReceived) {
            // This is an exact string match; for example, installed "1.2.0" against advertised
            // "1.3.0", or even "1.2" against "1.2.0", takes the update path.
            if (cu_version.equals(up_version)) {
                activity.finish();
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            } else {
                // The loading layout fades out first, and the update details slide in 1000 ms
                // later, so the two animations do not overlap.
                activity.animateLayout(activity, R.id.ll_welcome_loading, R.anim.fade_out_500, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.animateLayout(activity, R.id.ll_update_details, R.anim.slide_up_800, true);
                    }
                }, 1000);
            }
        } else {
            // This branch is reached when ConfigFailureListener has cleared tokenReceived.
            activity.statusText.setText("CONNECTION INTERRUPTED");
        }
    }
}
