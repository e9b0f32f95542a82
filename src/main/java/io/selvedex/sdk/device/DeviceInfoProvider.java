/*
 * Gathers OS release, device model and maker, locale, time zone, package name and app version into
 * one JSON object and hands out copies of it. The constructor fills it at once, so getJson has
 * data from the start. refresh builds a fresh object and swaps it in under the same lock that
 * getJson takes, so a reader never sees a half-filled one.
 */
package io.selvedex.sdk.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app facts that requests carry, read again on refresh().
 */
public class DeviceInfoProvider {

    public final Context context;
    private JSONObject deviceInfo = new JSONObject();

    public DeviceInfoProvider(Context context) {
        this.context = context;
        refresh();
    }

    public synchronized void refresh() {
        JSONObject info = new JSONObject();
        try {
            info.put("os", "android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("vendor", Build.MANUFACTURER);
            info.put("language", Locale.getDefault().getLanguage());
            info.put("country", Locale.getDefault().getCountry());
            info.put("timezone", TimeZone.getDefault().getID());
            info.put("package_name", context.getPackageName());
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("app_version", packageInfo.versionName);
            } catch (Exception e) {
                info.put("app_version", "");
            }
        } catch (JSONException e) {
            // Keys are never null, so put cannot fail here.
        }
        deviceInfo = info;
    }

    /**
     * A copy of the facts read at the last refresh.
     */
    public synchronized JSONObject getJson() {
        try {
            // Copying through the text form lets callers change what they get without touching the
            // stored object.
            return new JSONObject(deviceInfo.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
