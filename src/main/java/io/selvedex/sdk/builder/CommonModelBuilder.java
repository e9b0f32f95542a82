/*
 * Builds a CommonModel from two JSON objects. The app object holds the app key, package name and
 * SDK version. The device object starts as whatever DeviceInfoProvider.getJson returns and gains
 * the stored ADID, dfn id, registration id and two push flags. ApiRequestModelBuilder calls it for
 * each campaign request.
 */
package io.selvedex.sdk.builder;

import android.content.Context;

import io.selvedex.sdk.configuration.CoreWrapper;
import io.selvedex.sdk.device.DeviceInfoProvider;
import io.selvedex.sdk.domain.model.CommonModel;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the app and device facts from the store and the device.
 */
public class CommonModelBuilder {

    public final NetworkClient networkClient;
    public final Context context;
    public final DeviceInfoProvider deviceInfo;

    public CommonModelBuilder(NetworkClient networkClient, Context context, DeviceInfoProvider deviceInfo) {
        this.networkClient = networkClient;
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    public CommonModel build() {
        JSONObject appInfo = new JSONObject();
        // The stored ids and flags are added to the object getJson returns, not to a new one.
        JSONObject device = deviceInfo.getJson();
        try {
            appInfo.put("appkey", networkClient.getString(PreferenceKey.STRING_APPKEY, ""));
            appInfo.put("package_name", context.getPackageName());
            appInfo.put("sdk_version", CoreWrapper.getSDKVersion());
            // org.json's put with a null value removes the key. When no ADID is stored, "adid" is
            // therefore missing from the device JSON instead of being null, and the same holds for
            // dfn_id and registration_id.
            device.put("adid", networkClient.getString(PreferenceKey.STRING_ADID, null));
            device.put("dfn_id", networkClient.getString(PreferenceKey.STRING_DFN_ID, null));
            device.put("registration_id", networkClient.getString(PreferenceKey.STRING_REGISTRATION_ID, null));
            // Both push flags are false until a value has been stored.
            device.put("push_enable", networkClient.getBoolean(PreferenceKey.BOOLEAN_IS_PUSH_ENABLE, false));
            device.put("os_push_enable", networkClient.getBoolean(PreferenceKey.BOOLEAN_IS_PUSH_ENABLE_OS, false));
        } catch (JSONException e) {
            // Keys are never null, so put cannot fail here.
        }
        // If a put had failed, the model would still be built from whatever keys were set before
        // the failure.
        return new CommonModel(appInfo, device);
    }
}
