/*
 * Carries the app key, this device's ADID and the time the request was made, and posts them to the
 * fixed GDPR request address.
 */
package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.network.SdkConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An erasure request for the user of this device.
 */
public class GdprModel implements ApiModel {

    public final String appKey;
    public final String adid;
    public final String submittedTime;

    public GdprModel(String appKey, String adid, String submittedTime) {
        this.appKey = appKey;
        this.adid = adid;
        this.submittedTime = submittedTime;
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("appkey", appKey);
            // request_type is fixed, so every request this model builds asks for erasure;
            // submittedTime is sent as the text it was given.
            json.put("request_type", "erasure");
            json.put("adid", adid);
            json.put("submitted_time", submittedTime);
        } catch (JSONException e) {
            // Keys are never null, so put cannot fail here.
        }
        return json;
    }

    @Override
    public String getUrl() {
        return SdkConstants.gdprRequestUrl;
    }
}
