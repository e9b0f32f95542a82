/*
 * Creates the five in-app message tables the first time the database is opened, and drops and
 * recreates them all when the version passed to the superclass rises. Each Schema pairs a table
 * name with its column text and builds its CREATE and DROP statements. onCreate and onUpgrade run
 * those statements in the same table order.
 */
package io.selvedex.sdk.inappmessage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.component.AbxLog;

/**
 * SQLiteOpenHelper for InAppMessage.db, schema version 1: campaigns, their images, triggers and
 * available times, and the frequency counters that outlive a campaign refresh.
 */
public class InAppMessageDbHelper extends SQLiteOpenHelper {

    /**
     * One table: its name and the column definitions of its CREATE statement.
     */
    public static class Schema {
        public final String table;
        public final String columns;

        public Schema(String table, String columns) {
            this.table = table;
            this.columns = columns;
        }

        /**
         * For example, Schema("T", "A TEXT") gives "CREATE TABLE IF NOT EXISTS T (A TEXT)"; IF NOT
         * EXISTS makes running it again harmless.
         */
        public String createStatement() {
            return "CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")";
        }

        public String dropStatement() {
            return "DROP TABLE IF EXISTS " + table;
        }
    }

    // CampaignId is unique, so the DAO's replace-on-conflict overwrites a campaign's row.
    public final Schema inAppMessageSchema = new Schema("InAppMessage",
            "CampaignId TEXT PRIMARY KEY, PortraitAvailable INT, LandscapeAvailable INT, ExternalAttr TEXT, "
                    + "TimezoneOffset INT, TimezoneType TEXT, Type TEXT, Layout TEXT, html TEXT, BgStyleBgColor TEXT, "
                    + "BgStyleOverlayColor TEXT, ContentsText TEXT, ContentsButtons TEXT, DefaultCloseButtonColor TEXT, "
                    + "DefaultCloseButtonBgColor TEXT, StickyBannerOption TEXT, ScrollableImageOption TEXT, "
                    + "FrequencyCapPerSession INT, FrequencyCapPerUser INT, FrequencyCapForPeriodInMinutes INT, "
                    + "FrequencyCapForPeriodPerPeriod INT, StartDateTime INT, EndDateTime INT, LastUpdatedTime INT, "
                    + "UnavailableDay TEXT, UnavailableTime INT, ExtConfig TEXT");
    /**
     * UNIQUE (CampaignId, Orientation) allows one image row per campaign and orientation, such as
     * one portrait and one landscape row.
     */
    public final Schema imageSchema = new Schema("Image",
            "CampaignId TEXT, Orientation TEXT, Url TEXT, ImagePathString TEXT, ClickAction TEXT, IsFirstShow INT, "
                    + "UNIQUE (CampaignId, Orientation)");
    // The campaigns' available times, the time-based limits beside the frequency caps.
    public final Schema availableTimeSchema = new Schema("AvailableTime",
            "CampaignId TEXT, Day TEXT, StartMin INT, EndMin INT, UNIQUE (CampaignId, Day, StartMin, EndMin)");
    /**
     * The primary key allows one counter row per campaign, kept in its own table apart from the
     * InAppMessage rows.
     */
    public final Schema currentFrequencySchema = new Schema("CurrentFrequency",
            "CampaignId TEXT PRIMARY KEY, CurrentFrequencyCapPerSession INT, CurrentFrequencyCapPerUser INT, "
                    + "FrequencyLastGroupStartTime INT, FrequencyLastGroupCount INT");
    // The events that open a campaign; the DAO reads them back for DfnInAppMessage as getTriggers.
    public final Schema triggersSchema = new Schema("Triggers",
            "CampaignId TEXT, Type TEXT, EventName TEXT, Priority INT, UNIQUE (CampaignId, Type, EventName)");

    public InAppMessageDbHelper(Context context) {
        // Android compares version 1 with the version stored in the file; raising this number
        // makes onUpgrade run on the next open.
        super(context, "InAppMessage.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(inAppMessageSchema.createStatement());
        db.execSQL(imageSchema.createStatement());
        db.execSQL(availableTimeSchema.createStatement());
        db.execSQL(currentFrequencySchema.createStatement());
        db.execSQL(triggersSchema.createStatement());
        AbxLog.d("InAppMessage Database onCreate", true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped, the frequency counters included, so an upgrade loses all stored
        // campaigns and counts before onCreate rebuilds empty tables.
        db.execSQL(inAppMessageSchema.dropStatement());
        db.execSQL(imageSchema.dropStatement());
        db.execSQL(availableTimeSchema.dropStatement());
        db.execSQL(currentFrequencySchema.dropStatement());
        db.execSQL(triggersSchema.dropStatement());
        onCreate(db);
    }
}
