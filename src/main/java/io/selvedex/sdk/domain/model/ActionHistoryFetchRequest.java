/*
 * Describes one page of action history to fetch: whose history, which action types, the page's
 * offset and limit and the earliest time, all sent to one fixed list address.
 */
package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.network.SdkConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The body of the action history list request.
 */
public class ActionHistoryFetchRequest implements ApiModel {

    public final String appKey;
    public final ActionHistoryIdType idType;
    public final String id;
    public final List<String> actionTypes;
    public final int offset;
    public final int limit;
    public final long since;

    public ActionHistoryFetchRequest(String appKey, ActionHistoryIdType idType, String id, List<String> actionTypes,
                                     int offset, int limit, long since) {
        this.appKey = appKey;
        this.idType = idType;
        this.id = id;
        this.actionTypes = actionTypes;
        this.offset = offset;
        this.limit = limit;
        this.since = since;
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("appkey", appKey);
            // A null id type leaves id_type out of the body, because org.json's put removes a key
            // given null.
            json.put("id_type", idType == null ? null : idType.value);
            json.put("id", id);
            // A null type list is sent as an empty array, so action_types is always present.
            json.put("action_types", actionTypes == null ? new JSONArray() : new JSONArray(actionTypes));
            // offset, limit and since are primitives, so they are always written, even when zero.
            json.put("offset", offset);
            json.put("limit", limit);
            json.put("since", since);
        } catch (JSONException e) {
            // Keys are never null, so put cannot fail here.
        }
        return json;
    }

    @Override
    public String getUrl() {
        return SdkConstants.actionHistoryListUrl;
    }
}
