package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.network.SdkConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request for the device's DFN id, sent to the drworks address of the app key.
 */
public class DfnIdModel implements ApiModel {

    public final JSONObject appInfo;
    public final JSONObject deviceInfo;
    public final String requestDatetime;

    public DfnIdModel(JSONObject appInfo, JSONObject deviceInfo, String requestDatetime) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.requestDatetime = requestDatetime;
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("app", appInfo);
            json.put("device", deviceInfo);
            json.put("request_datetime", requestDatetime);
        } catch (JSONException e) {
            // Keys are never null, so put cannot fail here.
        }
        return json;
    }

    @Override
    public String getUrl() {
        return String.format(SdkConstants.drworksUrl, appInfo.optString("appkey"));
    }
}
