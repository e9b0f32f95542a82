package io.selvedex.sdk.domain.model;

import org.json.JSONObject;

/**
 * One entry of the user's action history (a push received, a message shown, ...), as stored in
 * the local ActionHistory table.
 */
public class ActionHistory {

    public final String historyId;
    public final String actionType;
    public final String contents;
    public final long timestamp;
    public final String groupCode;
    public final boolean isServerSynced;
    public final boolean isRead;

    public ActionHistory(String historyId, String actionType, String contents, long timestamp,
                         String groupCode, boolean isServerSynced, boolean isRead) {
        this.historyId = historyId;
        this.actionType = actionType;
        this.contents = contents;
        this.timestamp = timestamp;
        this.groupCode = groupCode;
        this.isServerSynced = isServerSynced;
        this.isRead = isRead;
    }

    /**
     * Reads one entry of the server's "histories" list, with the same keys that
     * ActionHistoryManager.saveHistories stores.
     */
    public static ActionHistory fromJSONObject(JSONObject json, boolean isServerSynced) {
        JSONObject contents = json.optJSONObject("contents");
        return new ActionHistory(json.optString("id"), json.optString("type"),
                contents == null ? "" : contents.toString(), json.optLong("timestamp"),
                json.optString("action_group"), isServerSynced, json.optBoolean("is_read"));
    }
}
