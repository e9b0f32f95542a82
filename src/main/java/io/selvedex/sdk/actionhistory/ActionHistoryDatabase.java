/*
 * Keeps a local SQLite store of action histories in one ActionHistory table, which onCreate makes
 * and onUpgrade rebuilds empty. Rows enter through insertActionHistory, where a repeated HistoryId
 * replaces the earlier row. They leave through two delete methods split by the IsServerSynced
 * flag: unsynced rows are pruned by age, and synced rows are removed one at a time by id and
 * timestamp. Both list queries map rows to ActionHistory objects the same way, turning the 0/1
 * flag columns back into booleans. getLastServerTimestamp reads the newest synced timestamp from
 * the table, while saveLastServerTimeStamp writes to shared preferences.
 */
package io.selvedex.sdk.actionhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionHistoryDatabase extends SQLiteOpenHelper {

    public static class SchemaHolder {
    };

    public SchemaHolder schema = new SchemaHolder();

    /**
     * Kept so saveLastServerTimeStamp can reach the app's shared preferences.
     */
    public final Context context;

    public ActionHistoryDatabase(Context context) {
        // Database file name and schema version 1; raising the version makes SQLiteOpenHelper call
        // onUpgrade, which discards every stored row.
        super(context, "ActionHistory.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE HistoryId is what lets CONFLICT_REPLACE in insertActionHistory replace a row
        // instead of adding a duplicate. The two flag columns hold 0 or 1 and start at 0. IF NOT
        // EXISTS lets onUpgrade call this method again right after dropping the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS ActionHistory (" +
                "HistoryId TEXT UNIQUE, " +
                "ActionType TEXT ," +
                "TimeStamp INT, " +
                "StepId TEXT, " +
                "CycleTime TEXT, " +
                "Contents TEXT, " +
                "CampaignRevisionNO INT, " +
                "CampaignId TEXT, " +
                "GroupCode TEXT, " +
                "IsServerSynced INT DEFAULT 0, " +
                "IsRead INT DEFAULT 0)");
        AbxLog.d("ActionHistory Database onCreate", true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops synced and unsynced rows alike, so an upgrade starts from an empty table.
        db.execSQL("DROP TABLE IF EXISTS ActionHistory");
        onCreate(db);
        AbxLog.d("ActionHistory Database onUpgrade", true);
    }

    /**
     * The empty override replaces SQLiteOpenHelper's default, which throws on a version downgrade,
     * so opening with a lower version leaves the table as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 마지막으로 서버와 싱크된 액션히스토리의 timestamp 값을 가져오는 함수
     *
     * @return 가장 마지막으로 서버와 싱크된 액션히스토리의 timestamp, 액션히시토리가 없을 경우는 0.
     */
    public long getLastServerTimestamp() {
        long timestamp = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String lastServerTimeStampQuery = "SELECT MAX(TimeStamp) FROM ActionHistory" +
                " WHERE IsServerSynced = 1";
        AbxLog.d("getLastServerTimeStampQuery: " + lastServerTimeStampQuery, true);
        try (Cursor cursor = db.rawQuery(lastServerTimeStampQuery, null)) {
            if (cursor == null) {
                return timestamp;
            }
            // An aggregate query without GROUP BY always returns exactly one row, so moveToFirst
            // lands on it even when no row is synced.
            cursor.moveToFirst();
            timestamp = cursor.getLong(0);
            return timestamp;
        }
    }

    /**
     * Keeps the timestamp of the newest synced action history beside the database.
     */
    public void saveLastServerTimeStamp(long timestamp) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so this call does not block.
        context.getSharedPreferences("ActionHistory", Context.MODE_PRIVATE).edit()
                .putLong("LastServerTimeStamp", timestamp).apply();
    }

    /**
     * Returns one page of rows whose ActionType is in actionTypes, for example offset 20 and count
     * 10 give the 21st to 30th matching rows.
     */
    public List<ActionHistory> getActionHistories(int offset, int count, List<String> actionTypes) {
        SQLiteDatabase db = this.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        String[] selectionArgs = new String[actionTypes.size()];

        List<ActionHistory> historyList = new ArrayList<>();

        // Builds one placeholder per type, so ["a", "b"] gives "?, ?" with selectionArgs {"a",
        // "b"}, and the type strings are bound, not pasted into the SQL. String.valueOf turns a
        // null element into the text "null". An empty list gives "IN ()", which SQLite accepts and
        // which matches no row.
        for (int i = 0; i < actionTypes.size(); i++) {
            String actionType = actionTypes.get(i);
            selectionArgs[i] = String.valueOf(actionType);
            sb.append("?");

            if (i < actionTypes.size() - 1) {
                sb.append(", ");
            }
        }

        // count and offset are concatenated as ints, not bound; in SQLite a negative LIMIT means
        // no limit.
        String getActionHistoryQuery = "SELECT * FROM ActionHistory" +
                " WHERE ActionType IN " +
                "(" + sb.toString() + ") LIMIT " + count + " OFFSET " + offset;
        AbxLog.d("getActionHistoryQuery: " + getActionHistoryQuery, true);

        try (Cursor cursor = db.rawQuery(getActionHistoryQuery, selectionArgs)) {
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so the column order of SELECT * does not matter.
                // A flag counts as true only when it equals 1.
                ActionHistory history = new ActionHistory(
                        cursor.getString(cursor.getColumnIndex("HistoryId")),
                        cursor.getString(cursor.getColumnIndex("ActionType")),
                        cursor.getString(cursor.getColumnIndex("Contents")),
                        cursor.getLong(cursor.getColumnIndex("TimeStamp")),
                        CommonUtils.convertNullStringToNull(cursor.getString(cursor.getColumnIndex("GroupCode"))),
                        cursor.getInt(cursor.getColumnIndex("IsServerSynced")) == 1,
                        cursor.getInt(cursor.getColumnIndex("IsRead")) == 1
                );
                historyList.add(history);
            }

            return historyList;
        }
    }

    /**
     * Same placeholder building and row mapping as getActionHistories, but with no paging: every
     * matching row is returned.
     */
    public List<ActionHistory> getActionHistoriesByType(List<String> actionTypes) {
        SQLiteDatabase db = this.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        String[] selectionArgs = new String[actionTypes.size()];

        List<ActionHistory> historyList = new ArrayList<>();

        for (int i = 0; i < actionTypes.size(); i++) {
            String actionType = actionTypes.get(i);
            selectionArgs[i] = String.valueOf(actionType);
            sb.append("?");

            if (i < actionTypes.size() - 1) {
                sb.append(", ");
            }
        }

        String getActionHistoryQuery = "SELECT * FROM ActionHistory" +
                " WHERE ActionType IN " +
                "(" + sb.toString() + ")";
        AbxLog.d("getActionHistoryQuery: " + getActionHistoryQuery, true);

        try (Cursor cursor = db.rawQuery(getActionHistoryQuery, selectionArgs)) {
            while (cursor.moveToNext()) {
                ActionHistory history = new ActionHistory(
                        cursor.getString(cursor.getColumnIndex("HistoryId")),
                        cursor.getString(cursor.getColumnIndex("ActionType")),
                        cursor.getString(cursor.getColumnIndex("Contents")),
                        cursor.getLong(cursor.getColumnIndex("TimeStamp")),
                        CommonUtils.convertNullStringToNull(cursor.getString(cursor.getColumnIndex("GroupCode"))),
                        cursor.getInt(cursor.getColumnIndex("IsServerSynced")) == 1,
                        cursor.getInt(cursor.getColumnIndex("IsRead")) == 1
                );
                historyList.add(history);
            }

            return historyList;
        }
    }

    public void deleteOutdatedHistory(long outdatedTimestamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only unsynced rows strictly older than the cutoff: with outdatedTimestamp 1000,
        // a row at 999 goes and a row at 1000 stays. Synced rows are never touched here.
        int count = db.delete("ActionHistory",
                "IsServerSynced = 0 AND TimeStamp < " + outdatedTimestamp,
                null);
        AbxLog.d("deleteOutdatedPushData: Deleted row count = " + count, true);
    }

    public void deleteActionHistory(String historyId, long timestamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A row goes only when its id and timestamp both match and it is already synced; an
        // unsynced row with the same id survives. No match deletes nothing and logs a count of 0.
        int count = db.delete("ActionHistory",
                "HistoryId = ? AND TimeStamp = " + timestamp + " AND IsServerSynced = 1",
                new String[]{String.valueOf(historyId)});
        AbxLog.d("deleteActionHistory: Deleted row count = " + count, true);
    }

    public void insertActionHistory(String historyId, String actionType, String contents, long timestamp, String campaignId, int campaignRevisionNo, String stepId, String cycleTime, String groupCode, boolean serverSynced, boolean isRead) throws Exception {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("HistoryId", historyId);
        values.put("ActionType", actionType);
        values.put("Contents", contents);
        values.put("TimeStamp", timestamp);
        values.put("CampaignId", campaignId);
        values.put("CampaignRevisionNO", campaignRevisionNo);
        values.put("StepId", stepId);
        values.put("CycleTime", cycleTime);
        values.put("GroupCode", groupCode);
        // Boolean values are stored as 1 or 0, which matches the == 1 checks in the list queries.
        values.put("IsServerSynced", serverSynced);
        values.put("IsRead", isRead);
        long newRowId;
        // With CONFLICT_REPLACE, an existing row that has the same HistoryId is deleted and the
        // new one inserted. A return of -1 means the insert failed, and it is turned into an
        // exception for the caller.
        newRowId = db.insertWithOnConflict("ActionHistory", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (newRowId == -1) {
            AbxLog.d("Insert to ActionHistoryTable fail", true);
            throw new Exception("Insert to ActionHistoryTable fail");
        } else {
            AbxLog.d("Insert Success, newRowId in ActionHistoryTable : " + newRowId, true);
        }
    }

}
