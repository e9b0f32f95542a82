/*
 * Connects action histories received as a JSON array to the ActionHistoryDatabase created in the
 * constructor. saveHistories writes each array element as a row already marked as server-synced.
 * clearSyncedHistory removes every synced row. Neither method throws; each reports failure as the
 * SQLITE_QUERY_ERROR result.
 */
package io.selvedex.sdk.actionhistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import io.selvedex.sdk.event.Optional;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.ActionHistoryError;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.repository.NetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionHistoryManager {

    public Context context;
    public ActionHistoryDatabase database;

    public ActionHistoryManager(Context context, NetworkClient client) {
        this.context = context;

        // Constructing the helper does not open the file; the first getReadableDatabase or
        // getWritableDatabase call does, and runs onCreate when the table is new.
        database = new ActionHistoryDatabase(context);
    }

    public Result<Empty> clearSyncedHistory() {
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            // Only rows flagged as synced are deleted; unsynced rows stay for later upload or
            // pruning.
            int count = db.delete("ActionHistory", "IsServerSynced = 1", null);
            AbxLog.d("clearSyncedActionHistoryInLocalDB: Deleted row count = " + count, true);
            return Success.empty();
        } catch (Exception e) {
            // Any failure, including failure to open the database, maps to the same error result.
            return ActionHistoryError.SQLITE_QUERY_ERROR.getError();
        }

    }

    /**
     * 액션 히스토리를 JsonArray로 받아서 해당 내용을 로컬 DB에도 저장
     *
     * @param actionsHistory 저장할 액션 히스토리 내용
     */
    public Result<Empty> saveHistories(JSONArray actionsHistory) {
        Result<Empty> result = Success.empty();
        // Each element has its own try, so a bad element does not stop the rest. The result stays
        // an error once any element fails, even if later ones succeed. An empty array returns
        // success.
        for (int i = 0; i < actionsHistory.length(); i++) {
            try {
                // getJSONObject throws when the element is not an object; the catch below turns
                // that into the error result.
                JSONObject eachAction = actionsHistory.getJSONObject(i);

                JSONObject contentsObj = eachAction.optJSONObject("contents");
                String contentsString = Optional.of(contentsObj)
                        .map(JSONObject::toString)
                        .orElseGet(() -> "");

                // org.json opt getters give "", 0 or false for missing keys instead of throwing.
                // serverSynced is passed as true, so these rows can be removed by
                // deleteActionHistory and clearSyncedHistory but never by deleteOutdatedHistory.
                database.insertActionHistory(
                        eachAction.optString("id"),
                        eachAction.optString("type"),
                        contentsString,
                        eachAction.optLong("timestamp"),
                        eachAction.optString("campaign_id"),
                        eachAction.optInt("campaign_revision_no"),
                        eachAction.optString("step_id"),
                        eachAction.optString("cycle_time"),
                        eachAction.optString("action_group"),
                        true,
                        eachAction.optBoolean("is_read"));
            } catch (Exception e) {
                result = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
            }
        }
        return result;
    }
}
