package io.selvedex.sdk.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app and device facts that every request to the event server starts with.
 */
public class CommonModel {

    public final JSONObject appInfo;
    public final JSONObject deviceInfo;

    public CommonModel(JSONObject appInfo, JSONObject deviceInfo) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("app", appInfo);
            json.put("device", deviceInfo);
        } catch (JSONException e) {
            // Keys are never null, so put cannot fail here.
        }
        return json;
    }
}
