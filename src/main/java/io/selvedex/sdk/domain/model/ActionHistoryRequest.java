/*
 * Builds the delete request for action history. The address carries the app key and the user or
 * device id, while the body carries the app key and, for one entry, its id and time.
 */
package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.network.SdkConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes one action history (historyId and timestamp set) or all of the user's or device's
 * (historyId null).
 */
public class ActionHistoryRequest implements ApiModel {

    public final String appKey;
    public final ActionHistoryIdType idType;
    public final String id;
    public final String historyId;
    public final long timestamp;

    public ActionHistoryRequest(String appKey, ActionHistoryIdType idType, String id, String historyId, long timestamp) {
        this.appKey = appKey;
        this.idType = idType;
        this.id = id;
        this.historyId = historyId;
        this.timestamp = timestamp;
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("appkey", appKey);
            // The timestamp goes out only together with a history id; without one, any timestamp
            // given is not sent.
            if (historyId != null) {
                json.put("history_id", historyId);
                json.put("timestamp", timestamp);
            }
        } catch (JSONException e) {
            // Keys are never null, so put cannot fail here.
        }
        return json;
    }

    @Override
    public String getUrl() {
        // Any id type other than USER_ID, null included, picks the device address; both templates
        // take the app key first and the id second.
        String template = idType == ActionHistoryIdType.USER_ID ? SdkConstants.actionHistoryUserUrl : SdkConstants.actionHistoryDeviceUrl;
        return String.format(template, appKey, id);
    }
}
