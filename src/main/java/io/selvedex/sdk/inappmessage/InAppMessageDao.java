/*
 * Stores in-app message campaigns in a local SQLite database and picks which one to show for an
 * event. insertApiResponse parses a server response and rewrites the InAppMessage, Triggers and
 * AvailableTime tables. It keeps per-campaign counters in CurrentFrequency and queues image
 * downloads on a single background thread. getValidInAppMessage ranks the campaigns triggered by
 * an event, then checks each one's date range, weekday and minute window, and frequency caps. For
 * the first one that passes, it builds a DfnInAppMessage with its image loaded from app-private
 * storage. The delete methods remove a campaign's rows across the tables, and remove its image
 * files before the Image rows that record their names.
 */
package io.selvedex.sdk.inappmessage;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import io.selvedex.sdk.event.Observable;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.DfnIAMTrigger;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.helper.RestartChecker;
import io.selvedex.sdk.repository.NetworkClient;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.HttpConnectionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessageDao {

    /**
     * Used to reach the private "imageDir" directory, where downloaded images are kept as files
     * named in the Image table's ImagePathString column.
     */
    public Context context;
    /**
     * Each method asks this helper for a readable or writable database on every call instead of
     * keeping a handle in a field.
     */
    public InAppMessageDbHelper dbHelper;

    /**
     * In this class it is used only by insertApiResponse, to save the checksum, the minutes to
     * expiry and the response time after each response.
     */
    public NetworkClient dataStore;
    /**
     * Runs on a single thread, so the image downloads queued by insertApiResponse run one after
     * another, in the order submitted, after that method has returned.
     */
    public ExecutorService executor;

    /**
     * Creates its own database helper and executor, so each DAO instance owns its own download
     * thread.
     */
    public InAppMessageDao(Context context, NetworkClient dataStore) {
        this.dbHelper = new InAppMessageDbHelper(context);
        this.dataStore = dataStore;
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
    }


    /**
     * Passes isSaving false, so a successful download stores the file name and sets IsFirstShow to
     * 1. The returned map is discarded. If the download fails, the "no_image" placeholder row
     * stays, and the next getAndSaveImageInfo call on that row downloads again.
     */
    private void loadPortraitImage(String campaignId) {
        getAndSaveImageInfo(campaignId, "portrait", false);
    }

    /**
     * Landscape counterpart of loadPortraitImage: it downloads and records the landscape image,
     * and its result is discarded in the same way.
     */
    private void loadLandscapeImage(String campaignId) {
        getAndSaveImageInfo(campaignId, "landscape", false);
    }

    /**
     * Returns null when no InAppMessage row has this campaign id with the requested orientation
     * flag set to 1. Only the requested orientation's image is read, so the other orientation's
     * three image fields are always null. The trigger list passed to the constructor is always
     * empty.
     */
    public DfnInAppMessage getInAppMessage(String campaignId, boolean isPortrait) {
        String[] projection = {
                "Type",
                "Layout",
                "BgStyleBgColor",
                "BgStyleOverlayColor",
                "ContentsText",
                "ContentsButtons",
                "DefaultCloseButtonColor",
                "DefaultCloseButtonBgColor",
                "StickyBannerOption",
                "ScrollableImageOption",
                "StartDateTime",
                "EndDateTime",
                "ExternalAttr",
                "ExtConfig"
        };

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The flag value is bound as the string "1". The PortraitAvailable and LandscapeAvailable
        // columns hold the 1 or 0 written by insertApiResponse.
        Cursor inAppMessageCursor = db.query(
                "InAppMessage",
                projection,
                isPortrait ?
                        "CampaignId = ? AND PortraitAvailable = ? " :
                        "CampaignId = ? AND LandscapeAvailable = ? ",
                new String[]{campaignId, Integer.toString(1)},
                null,
                null,
                null
        );

        DfnInAppMessage returnInAppMessage = null;

        String clickAction = null;
        HashMap<String, Object> portraitImageInfo = null;
        HashMap<String, Object> landscapeImageInfo = null;

        // Only the first matching row is used. Any further rows for the same campaign are ignored.
        if (inAppMessageCursor.moveToNext()) {
            if (isPortrait) {
                // isSaving true makes getImageInfo clear IsFirstShow after reading it. The stored
                // flag is therefore reported as isDownLoaded only on the first read after a
                // download.
                portraitImageInfo = getImageInfo(campaignId, "portrait", true);
                if (portraitImageInfo != null) {
                    clickAction = (String) portraitImageInfo.get("clickAction");
                }
            } else {
                landscapeImageInfo = getImageInfo(campaignId, "landscape", true);
                if (landscapeImageInfo != null) {
                    clickAction = (String) landscapeImageInfo.get("clickAction");
                }
            }

            // If the image row exists but its file cannot be decoded, the map still exists with a
            // null bitmap. The message is built anyway, with a null image.
            returnInAppMessage = new DfnInAppMessage(
                    campaignId,
                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("Type")),
                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("Layout")),

                    portraitImageInfo == null ? null : (Bitmap) portraitImageInfo.get("imageBitmap"),
                    portraitImageInfo == null ? null : (String) portraitImageInfo.get("imageURL"),
                    portraitImageInfo == null ? null : (Boolean) portraitImageInfo.get("isDownLoaded"),
                    landscapeImageInfo == null ? null : (Bitmap) landscapeImageInfo.get("imageBitmap"),
                    landscapeImageInfo == null ? null : (String) landscapeImageInfo.get("imageURL"),
                    landscapeImageInfo == null ? null : (Boolean) landscapeImageInfo.get("isDownLoaded"),

                    clickAction,

                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("BgStyleBgColor")),
                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("BgStyleOverlayColor")),
                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("ContentsText")),
                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("ContentsButtons")),

                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("DefaultCloseButtonColor")),
                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("DefaultCloseButtonBgColor")),

                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("StickyBannerOption")),
                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("ScrollableImageOption")),

                    inAppMessageCursor.getLong(inAppMessageCursor.getColumnIndex("StartDateTime")),
                    inAppMessageCursor.getLong(inAppMessageCursor.getColumnIndex("EndDateTime")),

                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("ExternalAttr")),
                    inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("ExtConfig")),
                    new ArrayList<>()

            );
        }
        // The cursor is closed on both paths, whether a message was found or not, before
        // returning.
        inAppMessageCursor.close();
        return returnInAppMessage;
    }


    /**
     * Orders campaign ids by Pair.first (priority), higher first, and breaks ties by Pair.second
     * (last updated time), later first. For example, A=(2,100), B=(2,200), C=(5,50) sorts to C, B,
     * A. getValidInAppMessage tries the ids in this order.
     */
    public ArrayList<String> sortCampaignIds(HashMap<String, Pair<Long, Long>> campaigns) {

        ArrayList<String> sortedMapKeyList = new ArrayList<>(campaigns.keySet());

        // sorts by priority, then by last updated time, both descending
        Collections.sort(sortedMapKeyList, (String key1, String key2) -> {
            Pair<Long, Long> v1 = campaigns.get(key1);
            Pair<Long, Long> v2 = campaigns.get(key2);

            if (v1 != null && v2 != null) {
                if ((v1.first).equals((v2.first))) {
                    if (v1.second < v2.second) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    if (v1.first < v2.first) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            } else {
                AbxLog.e("sorMapByValue null value error", true);
                return 1;
            }
        });
        return sortedMapKeyList;
    }

    /**
     * Returns the image map for one campaign and orientation, or null when there is no row or no
     * bitmap could be produced. A "no_image" placeholder row triggers a download and a save first.
     * The method is synchronized on the DAO with insertImage and updateImage. This stops the
     * executor thread's downloads and the caller-side writes to Image on this instance from
     * interleaving.
     */
    public synchronized HashMap<String, Object> getAndSaveImageInfo(String campaignId, String orientation, boolean isSaving) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        HashMap<String, Object> imageInfo = new HashMap<>();

        String query = "SELECT ImagePathString, ClickAction, Url, IsFirstShow" +
                " FROM Image" +
                " WHERE CampaignId = ?" +
                " AND Orientation = ?";

        // The cursor is closed inside each branch, as soon as its columns have been read. The
        // network and file work that follows then runs with no open cursor.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(campaignId), String.valueOf(orientation)});
        Bitmap bitmapImage = null;

        if (cursor.moveToNext()) {
            String imagePathString = cursor.getString(cursor.getColumnIndex("ImagePathString"));
            String clickAction = cursor.getString(cursor.getColumnIndex("ClickAction"));

            String imageUrl = cursor.getString(cursor.getColumnIndex("Url"));
            // IsFirstShow is stored as an integer, and only the value 1 counts as true.
            boolean isFirstShow = cursor.getInt(cursor.getColumnIndex("IsFirstShow")) == 1;
            cursor.close();

            // The download path and the first-show path report true. Only the plain read path
            // copies the stored flag instead.
            boolean isDownloaded = true;
            // insertApiResponse writes the "no_image" placeholder when a campaign's image URL is
            // new or has changed.
            if (imagePathString.equals("no_image")) {
                bitmapImage = HttpConnectionUtils.getBitmapFromURL(imageUrl, 0);
                //saveToInternal Storage
                if (bitmapImage != null) {
                    //path to /data/data/yourapp/app_data/imageDir
                    imagePathString = UUID.randomUUID() + ".png";
                    // getDir creates the private directory if it does not yet exist and returns
                    // its File.
                    File directory = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
                    File path = new File(directory, imagePathString);
                    // try-with-resources closes the stream. If writing fails, the file name is set
                    // to null, so the method returns null and the row keeps its placeholder.
                    try (FileOutputStream fos = new FileOutputStream(path)) {
                        // Use the compress method on the BitMap object to write image to the OutputStream
                        bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                        AbxLog.d("saveToInternalStorage error : " + e.toString(), true);
                        imagePathString = null;
                    }
                }

                if (bitmapImage == null) {
                    AbxLog.d("InAppMessageDAO getAndSaveImageInfo: bitmapImage is null", true);
                    return null;
                } else if (imagePathString == null) {
                    AbxLog.d("InAppMessageDAO getAndSaveImageInfo: bitmapImage is null", true);
                    return null;
                } else {
                    // The stored IsFirstShow becomes the opposite of isSaving. The loaders pass
                    // false, so a background download leaves the row marked 1 until a saving read
                    // clears it.
                    updateImage(campaignId, orientation, imageUrl, imagePathString, clickAction, !isSaving);
                }

            } else if (isFirstShow && isSaving) {
                updateImage(campaignId, orientation, imageUrl, imagePathString, clickAction, false);
                bitmapImage = getImageBitmapFromStorage(context, imagePathString);
            } else {
                bitmapImage = getImageBitmapFromStorage(context, imagePathString);
                isDownloaded = isFirstShow;
            }
            // A missing or undecodable file gives null here, even though the row exists.
            if (bitmapImage == null) {
                return null;
            } else {
                imageInfo.put("imageBitmap", bitmapImage);
                imageInfo.put("imageURL", imageUrl);
                imageInfo.put("isDownLoaded", isDownloaded);
                imageInfo.put("clickAction", clickAction);
                return imageInfo;
            }
        } else {
            // No Image row exists for this campaign and orientation, which is the normal case for
            // a campaign without an image.
            AbxLog.d("InAppMessage No image with campaignId = " + campaignId + ", orientation = " + orientation, true);
            cursor.close();
            return null;
        }
    }

    /**
     * Clears every campaign's time windows. insertApiResponse calls this before re-inserting the
     * windows from a new response.
     */
    public void deleteAllAvailableTimeTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deleteRow = db.delete("AvailableTime", null, null);
        AbxLog.d("deleteAllAvailableTimeTable: Deleted row count = " + deleteRow, true);
    }

    /**
     * Removes only this campaign's AvailableTime rows. Its other tables are left as they are.
     */
    public void deleteAvailableTimeTable(String campaignId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String deleteSelection = "CampaignId= ?";

        int deleteRow = db.delete("AvailableTime", deleteSelection,
                new String[]{String.valueOf(campaignId)});
        AbxLog.d("deleteAvailableTimeTable: Deleted row count = " + deleteRow, true);
    }

    /**
     * CONFLICT_REPLACE drops any row that clashes with the table's constraints and inserts this
     * one. All five counter columns are rewritten together, so callers always pass the full set of
     * values.
     */
    public void insertCurrentFrequency(String campaignId, int frequencySession, int frequencyUser, long frequencyLastGroupStartTime, int frequencyLastGroupCount) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("CampaignId", campaignId);
        values.put("CurrentFrequencyCapPerSession", frequencySession);
        values.put("CurrentFrequencyCapPerUser", frequencyUser);
        values.put("FrequencyLastGroupStartTime", frequencyLastGroupStartTime);
        values.put("FrequencyLastGroupCount", frequencyLastGroupCount);
        long newRowId = db.insertWithOnConflict("CurrentFrequency", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // A result of -1 means the insert failed. The failure is only logged and never reported to
        // the caller.
        AbxLog.d(newRowId == -1 ? "insert to CurrentFrequencyCapTable fail" : "Insert Success, newRowId in CurrentFrequencyCapTable : " + newRowId, true);

    }

    /**
     * The file name is read from the row before the row is deleted, because after the delete the
     * name could no longer be found. A null name means there is no file to remove.
     */
    public void deleteImageWithOrientation(String campaignId, String orientation) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String deleteSelection = "CampaignId= ?  AND Orientation= ? ";
        String[] deleteArgs = {String.valueOf(campaignId), String.valueOf(orientation)};

        String imagePathString = getImagePathString(campaignId, orientation);

        int deleteRow;
        if (imagePathString == null) {
            deleteRow = db.delete("Image", deleteSelection, deleteArgs);
        } else {
            boolean isInternalStorageDeleted = deleteImageFile(context, imagePathString);
            AbxLog.d("deleteImageTableWithOrientation: isInternalStorageDeleted" + isInternalStorageDeleted, true);
            deleteRow = db.delete("Image", deleteSelection, deleteArgs);
        }

        AbxLog.d("deleteImageTableWithOrientation: Deleted row count = " + deleteRow, true);
    }

    /**
     * startMin and endMin are minutes since midnight, compared with the current minute in
     * getValidInAppMessage. For example, 540 to 1080 covers 09:00 to 18:00. Rows with day "all"
     * match at any minute.
     */
    public void insertAvailableTime(String campaignId, String day, int startMin, int endMin) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("CampaignId", campaignId);
        values.put("Day", day);
        values.put("StartMin", startMin);
        values.put("EndMin", endMin);

        long newRowId = db.insertWithOnConflict("AvailableTime", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        AbxLog.d(newRowId == -1 ? "insert to AvailableTimeTable fail" : "Insert Success, newRowId in AvailableTimeTable : " + newRowId, true);
    }

    /**
     * Writes the block marker that getValidInAppMessage reads. Passing "" and 0 clears it, since
     * "" never equals a formatted weekday.
     */
    public void updateUnavailableTime(String campaignId, String unavailableDay, long unavailableTime) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("UnavailableDay", unavailableDay);
        values.put("UnavailableTime", unavailableTime);

        String whereClause = "CampaignId= ? ";
        String[] whereArgs = {campaignId};

        db.update("InAppMessage", values, whereClause, whereArgs);
    }


    /**
     * Synchronized with getAndSaveImageInfo and updateImage. CONFLICT_REPLACE lets a new row
     * replace one that clashes with the table's constraints.
     */
    public synchronized void insertImage(String campaignId, String orientation, String imageURL, String imagePathString, String clickAction, boolean isFirstShow) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("CampaignId", campaignId);
        values.put("Orientation", orientation);
        values.put("Url", imageURL);
        values.put("ImagePathString", imagePathString);
        values.put("ClickAction", clickAction);
        values.put("IsFirstShow", isFirstShow ? 1 : 0);

        long newRowId = db.insertWithOnConflict("Image", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        AbxLog.d(newRowId == -1 ? "insert to ImageTable fail" : "Insert Success, newRowId in ImageTable : " + newRowId, true);
    }

    /**
     * A null path makes the File(File, String) constructor throw NullPointerException, which gives
     * false. A file that does not exist also gives false, because File.delete reports that nothing
     * was removed.
     */
    public boolean deleteImageFile(Context context, String path) {
        ContextWrapper cw = new ContextWrapper(context);
        boolean deleteOk = false;
        try {
            //path to /data/data/yourapp/app_data/imageDir
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File myPath = new File(directory, path);
            deleteOk = myPath.delete();
        } catch (NullPointerException e) {
            return false;
        }
        return deleteOk;
    }

    /**
     * Any exception, such as a missing file or a null path, is logged and gives null.
     * BitmapFactory.decodeStream also returns null for data it cannot decode.
     */
    public Bitmap getImageBitmapFromStorage(Context context, String path) {
        ContextWrapper cw = new ContextWrapper(context);

        try {
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File f = new File(directory, path);
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            AbxLog.d("getImageBitmapFromInternalStorage exception: " + e.toString(), true);
            return null;
        }
    }

    /**
     * Returns the first campaign, in priority order, triggered by this event that passes the
     * checks on time, weekday window, orientation and frequency. Otherwise it returns null.
     * Passing also counts as a showing: the CurrentFrequency counters are written before the
     * message is returned. Campaigns found expired, or over their per-user cap, are deleted along
     * the way.
     */
    public DfnInAppMessage getValidInAppMessage(String event, boolean isPortraitOrientation) {
        HashMap<String, Pair<Long, Long>> triggeredCampaigns = new HashMap<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Only triggers of type 'inappevent' take part. The inner join drops triggers whose
        // campaign has no InAppMessage row.
        String getTriggerQuery = "SELECT Triggers.CampaignId, Triggers.Priority, InAppMessage.LastUpdatedTime" +
                " FROM Triggers" +
                " JOIN InAppMessage" +
                " ON Triggers.CampaignId = InAppMessage.CampaignId" +
                " WHERE Triggers.EventName = ?" +
                " AND Triggers.Type = 'inappevent'";

        AbxLog.d("getCampaignIdHashMapFromTriggerEvent query:" + getTriggerQuery, true);

        Cursor triggersCursor = db.rawQuery(getTriggerQuery, new String[]{String.valueOf(event)});

        while (triggersCursor.moveToNext()) {
            String campaignId = triggersCursor.getString(triggersCursor.getColumnIndex("CampaignId"));
            Long priority = triggersCursor.getLong(triggersCursor.getColumnIndex("Priority"));
            Long lastUpdatedTime = triggersCursor.getLong(triggersCursor.getColumnIndex("LastUpdatedTime"));
            // A campaign with several matching triggers takes the priority from whichever row the
            // cursor returns last, because put overwrites the earlier entry.
            triggeredCampaigns.put(campaignId, new Pair<>(priority, lastUpdatedTime));
        }
        triggersCursor.close();

        Iterator<String> it = sortCampaignIds(triggeredCampaigns).iterator();

        while (it.hasNext()) {
            String campaignId = it.next();
            boolean isTimeAvailable;
            // The database is fetched again for each candidate, because earlier iterations may
            // have run deletes and updates through the helper.
            db = dbHelper.getReadableDatabase();
            String query = "SELECT TimezoneOffset, TimezoneType, StartDateTime, EndDateTime, UnavailableDay, UnavailableTime" +
                    " FROM InAppMessage" +
                    " WHERE CampaignId = ?";

            Cursor icCursor = db.rawQuery(query, new String[]{String.valueOf(campaignId)});

            if (icCursor.moveToNext()) {
                long startDateTime = icCursor.getLong(icCursor.getColumnIndex("StartDateTime"));
                long endDateTime = icCursor.getLong(icCursor.getColumnIndex("EndDateTime"));
                String timezoneType = icCursor.getString(icCursor.getColumnIndex("TimezoneType"));
                int timezoneOffset = icCursor.getInt(icCursor.getColumnIndex("TimezoneOffset"));

                String currentDay;
                String currentMin;

                String unavailableDay = icCursor.getString(icCursor.getColumnIndex("UnavailableDay"));
                long unavailableTime = icCursor.getLong(icCursor.getColumnIndex("UnavailableTime"));

                long currentTimeMillis;

                // For "Global", the day and minute are computed in UTC shifted by TimezoneOffset
                // hours. The current minute is derived from the shifted hour and the UTC minute.
                if (timezoneType.equals("Global")) {
                    Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    SimpleDateFormat formatForDay = new SimpleDateFormat("EE", Locale.ENGLISH);
                    formatForDay.setTimeZone(TimeZone.getTimeZone("UTC"));
                    currentTimeMillis = System.currentTimeMillis();
                    // Adding the offset in milliseconds before formatting in UTC makes the day
                    // roll over at midnight in the shifted zone. For example, at UTC 20:00 on a
                    // Monday with offset 9, the result is "Tue".
                    currentDay = formatForDay.format(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(timezoneOffset));
                    int min = utcCalendar.get(Calendar.MINUTE);
                    // The double modulo keeps the value in 0..1439 for any offset. At UTC 23:30
                    // with +9: (32*60+30)%1440=510 (08:30). At UTC 03:15 with -10: -405%1440=-405,
                    // then +1440=1035 (17:15).
                    currentMin = Integer.toString(((((utcCalendar.get(Calendar.HOUR_OF_DAY) + timezoneOffset) * 60 + min) % 1440) + 1440) % 1440);

                } else if (timezoneType.equals("Local")) {
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat formatForDay = new SimpleDateFormat("EE", Locale.ENGLISH);
                    currentTimeMillis = System.currentTimeMillis();
                    currentDay = formatForDay.format(System.currentTimeMillis());

                    int min = calendar.get(Calendar.MINUTE);
                    currentMin = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY) * 60 + min);

                } else {
                    AbxLog.d("isCampaignIdTimeAvailable: invalid timezoneOffset: " + timezoneOffset, true);
                    icCursor.close();
                    continue;
                }

                // A campaign stays blocked while the stored UnavailableDay equals today and the
                // marker is younger than 2 days (172,800,000 ms).
                if (currentDay.equals(unavailableDay) && unavailableTime + TimeUnit.DAYS.toMillis(2) > currentTimeMillis) {
                    AbxLog.d("isCampaignIdTimeAvailable: one day close ", true);
                    isTimeAvailable = false;
                    icCursor.close();
                } else {
                    // The marker is cleared once it no longer blocks, either because it is for
                    // another day or because it is more than two days old. Later checks then do
                    // not need to read it again.
                    updateUnavailableTime(campaignId, "", 0);

                    if (currentTimeMillis < startDateTime) {
                        AbxLog.d("isCampaignIdTimeAvailable: currentTimeMillis is earlier than startDateTime", true);
                        isTimeAvailable = false;
                        icCursor.close();
                    } else if (endDateTime < currentTimeMillis && endDateTime != 0) {
                        AbxLog.d("isCampaignIdTimeAvailable: currentTimeMillis over endDateTime", true);
                        isTimeAvailable = false;
                        icCursor.close();
                        deleteCampaignData(campaignId);
                    } else {
                        //if current day is "Thu" -> change to "Thur"
                        if (currentDay.equals("Thu")) {
                            currentDay = "Thur";
                        }

                        AbxLog.d("currentDay: " + currentDay + ", currentMin: " + currentMin, true);

                        // AND binds tighter than OR, so the condition is (matching Day and
                        // StartMin ≤ minute ≤ EndMin) OR Day = 'all'. With currentMin 600, a row
                        // "Mon", 540, 1080 matches on Monday, and an "all" row matches at any
                        // minute.
                        String availableTimeQuery = "SELECT * FROM AvailableTime" +
                                " WHERE AvailableTime.CampaignId = ?" +
                                "  AND (AvailableTime.Day = ?" +
                                " AND AvailableTime.StartMin <= " + currentMin +
                                " AND AvailableTime.EndMin >= " + currentMin + " OR " +
                                "AvailableTime.Day = 'all')";

                        Cursor availableTimeCursor = db.rawQuery(availableTimeQuery, new String[]{String.valueOf(campaignId), currentDay});

                        if (availableTimeCursor.moveToNext()) {
                            isTimeAvailable = true;
                        } else {
                            isTimeAvailable = false;
                        }

                        icCursor.close();
                        availableTimeCursor.close();
                    }
                }
            } else {
                AbxLog.d("isCampaignIdTimeAvailable: campaignId dateTime inAvailable", true);
                isTimeAvailable = false;
                icCursor.close();
            }

            // A null message, for example when the campaign does not support this orientation,
            // just moves on to the next candidate.
            if (isTimeAvailable) {
                DfnInAppMessage inAppMessage = getInAppMessage(campaignId, isPortraitOrientation);
                if (inAppMessage == null) {
                    AbxLog.d("getInAppMessageByCampaignId Fail, campaignId = " + campaignId, true);
                } else {
                    db = dbHelper.getReadableDatabase();
                    // A row comes back only when the session count is below
                    // FrequencyCapPerSession, or when that cap is 0, meaning unlimited. A campaign
                    // with no CurrentFrequency row can never pass.
                    String cfQuery = "SELECT FrequencyLastGroupCount, FrequencyLastGroupStartTime, CurrentFrequencyCapPerSession, CurrentFrequencyCapPerUser, " +
                            "FrequencyCapForPeriodInMinutes, FrequencyCapForPeriodPerPeriod, FrequencyCapPerUser, CurrentFrequencyCapPerUser" +
                            " FROM CurrentFrequency" +
                            " JOIN InAppMessage" +
                            " ON CurrentFrequency.CampaignId = InAppMessage.CampaignId" +
                            " WHERE CurrentFrequency.CampaignId = ?" +
                            "  AND (CurrentFrequency.CurrentFrequencyCapPerSession  < InAppMessage.FrequencyCapPerSession" +
                            " OR InAppMessage.FrequencyCapPerSession = 0 )";

                    AbxLog.d("isCampaignIdFrequencyAvailableQuery: " + cfQuery, true);

                    Cursor currentFrequencyCapCursor = db.rawQuery(cfQuery, new String[]{String.valueOf(campaignId)});

                    boolean isFrequencyValid;

                    if (currentFrequencyCapCursor.moveToNext()) {

                        long frequencyLastGroupStartTime = currentFrequencyCapCursor.getLong(currentFrequencyCapCursor.getColumnIndex("FrequencyLastGroupStartTime"));
                        int frequencyLastGroupCount = currentFrequencyCapCursor.getInt(currentFrequencyCapCursor.getColumnIndex("FrequencyLastGroupCount"));
                        int currentFrequencyCapPerSession = currentFrequencyCapCursor.getInt(currentFrequencyCapCursor.getColumnIndex("CurrentFrequencyCapPerSession"));
                        int currentFrequencyCapPerUser = currentFrequencyCapCursor.getInt(currentFrequencyCapCursor.getColumnIndex("CurrentFrequencyCapPerUser"));
                        int currentFrequencyCapForUser = currentFrequencyCapCursor.getInt(currentFrequencyCapCursor.getColumnIndex("CurrentFrequencyCapPerUser"));

                        int frequencyCapForPeriodInMinutes = currentFrequencyCapCursor.getInt(currentFrequencyCapCursor.getColumnIndex("FrequencyCapForPeriodInMinutes"));
                        int frequencyCapForPeriodPerPeriod = currentFrequencyCapCursor.getInt(currentFrequencyCapCursor.getColumnIndex("FrequencyCapForPeriodPerPeriod"));
                        int frequencyCapForUser = currentFrequencyCapCursor.getInt(currentFrequencyCapCursor.getColumnIndex("FrequencyCapPerUser"));

                        long currentTimeMillis = System.currentTimeMillis();

                        currentFrequencyCapCursor.close();

                        // A per-user cap of 0 means unlimited. At or over a non-zero cap, the
                        // campaign's rows are removed from every table except CurrentFrequency, so
                        // its counts survive.
                        if (frequencyCapForUser != 0 && currentFrequencyCapForUser >= frequencyCapForUser) {
                            AbxLog.d("isCampaignIdFrequencyAvailable: frequency perUser is invalid", true);
                            isFrequencyValid = false;
                            deleteInAppMessage(campaignId);
                            deleteAvailableTimeTable(campaignId);
                            deleteTriggers(campaignId);
                            deleteImageTable(campaignId);
                        } else {
                            // With no per-period cap, every check passes. Both counters rise by
                            // one, and the group start moves to now.
                            if (frequencyCapForPeriodPerPeriod == 0) {
                                // period가 0일 때, isFrequencyValid 는 무조건 true

                                insertCurrentFrequency(campaignId, currentFrequencyCapPerSession + 1, currentFrequencyCapPerUser + 1, currentTimeMillis, frequencyLastGroupCount + 1);
                                AbxLog.d("isCampaignIdFrequencyAvailable: frequency is valid", true);
                                isFrequencyValid = true;
                            } else {
                                // period가 0이 아닐 때, 1. perSession 2. perUser 3. perPeriod 검사 후, frequencyLastGroupStartTime 과 frequencyLastGroupCount 변경
                                if (frequencyLastGroupStartTime + TimeUnit.MINUTES.toMillis(frequencyCapForPeriodInMinutes) < currentTimeMillis) {
                                    insertCurrentFrequency(campaignId, currentFrequencyCapPerSession + 1, currentFrequencyCapPerUser + 1, currentTimeMillis, 1);
                                    AbxLog.d("isCampaignIdFrequencyAvailable: frequency is valid", true);
                                    isFrequencyValid = true;
                                } else {
                                    // period가 0이 아닐 때, PerPeriod 확인
                                    if (frequencyLastGroupCount < frequencyCapForPeriodPerPeriod) {
                                        insertCurrentFrequency(campaignId, currentFrequencyCapPerSession + 1, currentFrequencyCapPerUser + 1, frequencyLastGroupStartTime, frequencyLastGroupCount + 1);
                                        AbxLog.d("isCampaignIdFrequencyAvailable: frequency is valid", true);
                                        isFrequencyValid = true;
                                    } else {
                                        AbxLog.d("isCampaignIdFrequencyAvailable: frequency period is invalid", true);
                                        isFrequencyValid = false;
                                    }
                                }
                            }
                        }
                    } else {
                        // Reached when the CurrentFrequency row is missing or the session cap is
                        // used up. The campaign is rejected without touching any counters.
                        currentFrequencyCapCursor.close();
                        AbxLog.d("isCampaignIdFrequencyAvailable: frequency perSession is invalid", true);
                        isFrequencyValid = false;
                    }
                    // The counters were already written by insertCurrentFrequency above, so each
                    // successful return has recorded one showing.
                    if (isFrequencyValid) {
                        AbxLog.d("getInAppMessageByCampaignId Success, campaignId = " + campaignId, true);
                        return inAppMessage;
                    }
                }
            }
        }
        AbxLog.d("getInAppMessageByCampaignId Fail, No Valid InAppMessage", true);
        return null;
    }

    /**
     * Returns the stored file name or the "no_image" placeholder, or null when there is no row for
     * this campaign and orientation.
     */
    public String getImagePathString(String campaignId, String orientation) {
        String[] projection = {
                "ImagePathString",
        };

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = "CampaignId = ? AND Orientation = ? ";

        Cursor imageCursor = db.query(
                "Image",
                projection,
                selection,
                new String[]{campaignId, orientation},
                null,
                null,
                null
        );

        String imagePathString = null;
        if (imageCursor.moveToNext()) {
            imagePathString = imageCursor.getString(imageCursor.getColumnIndex("ImagePathString"));
        }
        imageCursor.close();
        return imagePathString;
    }

    /**
     * Reads only the stored file and never downloads, so a "no_image" row yields a map with a null
     * bitmap. isDownLoaded carries the flag as read, before any clearing. Unlike
     * getAndSaveImageInfo, this method is not synchronized.
     */
    public HashMap<String, Object> getImageInfo(String campaignId, String orientation, boolean isSaving) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        HashMap<String, Object> imageInfo = new HashMap<>();

        String query = "SELECT ImagePathString, ClickAction, Url, IsFirstShow" +
                " FROM Image" +
                " WHERE CampaignId = ?" +
                " AND Orientation = ?";

        Cursor imageCursor = db.rawQuery(query, new String[]{String.valueOf(campaignId), String.valueOf(orientation)});
        if (imageCursor.moveToNext()) {
            String imagePathString = imageCursor.getString(imageCursor.getColumnIndex("ImagePathString"));
            String clickAction = imageCursor.getString(imageCursor.getColumnIndex("ClickAction"));

            String imageUrl = imageCursor.getString(imageCursor.getColumnIndex("Url"));
            boolean isFirstShow = imageCursor.getInt(imageCursor.getColumnIndex("IsFirstShow")) == 1;
            imageCursor.close();

            // Only a saving read clears the flag, so a campaign's first displayed read reports
            // true and later ones false.
            if (isFirstShow && isSaving) {
                updateImage(campaignId, orientation, imageUrl, imagePathString, clickAction, false);
            }
            Bitmap bitmapImage = getImageBitmapFromStorage(context, imagePathString);
            if (bitmapImage == null) {
                AbxLog.d("InAppMessage getImageInfo : can not get image from internal storage", true);
            }
            imageInfo.put("imageBitmap", bitmapImage);
            imageInfo.put("imageURL", imageUrl);
            imageInfo.put("isDownLoaded", isFirstShow);
            imageInfo.put("clickAction", clickAction);
            return imageInfo;
        } else {
            AbxLog.d("InAppMessage No image with campaignId = " + campaignId + ", orientation = " + orientation, true);
            imageCursor.close();
            return null;
        }
    }

    /**
     * Deletes only the files named in the Image table and leaves the rows. A failure while reading
     * the table is rethrown as a plain Exception with a fixed message.
     */
    public void deleteAllImageFiles() throws Exception {
        Queue<String> imagePathStringList;
        try {
            imagePathStringList = getAllImagePaths();
        } catch (Exception e) {
            throw new Exception("InAppMessage DB is already deleted");
        }
        // Files are removed one by one. deleteImageFile returns false for a missing file, so
        // placeholder names and files already gone do not stop the loop.
        while (!imagePathStringList.isEmpty()) {
            String path = imagePathStringList.poll();
            deleteImageFile(context, path);

        }
    }

    /**
     * Removes a campaign from all five tables. The image files and Image rows go last, through
     * deleteImageTable, which reads the file names before deleting the rows.
     */
    public void deleteCampaignData(String campaignId) {
        deleteInAppMessage(campaignId);
        deleteAvailableTimeTable(campaignId);
        deleteTriggers(campaignId);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String deleteSelection = "CampaignId= ?";
        int deleteRow = db.delete("CurrentFrequency", deleteSelection, new String[]{String.valueOf(campaignId)});
        AbxLog.d("deleteCurrentFrequencyCapTable: Deleted row count = " + deleteRow, true);

        deleteImageTable(campaignId);
    }

    /**
     * Updates only an existing row and never inserts one. When no row matches, it logs that
     * nothing was updated and leaves the table unchanged. Synchronized with insertImage and
     * getAndSaveImageInfo.
     */
    public synchronized void updateImage(String campaignId, String orientation, String imageURL, String imagePathString, String clickAction, boolean isFirstShow) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CampaignId", campaignId);
        values.put("Orientation", orientation);
        values.put("Url", imageURL);
        values.put("ImagePathString", imagePathString);
        values.put("ClickAction", clickAction);
        values.put("IsFirstShow", isFirstShow ? 1 : 0);

        String whereClause = "CampaignId = ? AND Orientation = ?";
        String[] whereArgs = {campaignId, orientation};
        long updatedRows = db.update(
                "Image",
                values,
                whereClause,
                whereArgs);

        if (updatedRows == 0) {
            AbxLog.d("updateImageTable Fail", true);
        }
    }

    /**
     * Returns "" instead of null when there is no row or no URL. The comparison in
     * insertApiResponse then treats a campaign without an image row as having a changed URL.
     */
    public String getImageUrl(String campaignId, String orientation) {
        String[] projection = {
                "Url",
        };
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = "CampaignId = ? AND Orientation = ? ";

        Cursor imageCursor = db.query(
                "Image",
                projection,
                selection,
                new String[]{campaignId, orientation},
                null,
                null,
                null
        );

        String returnImageURL = null;
        if (imageCursor.moveToNext()) {
            returnImageURL = imageCursor.getString(imageCursor.getColumnIndex("Url"));
        }
        imageCursor.close();
        if (returnImageURL == null) {
            return "";
        } else {
            return returnImageURL;
        }
    }

    /**
     * Clears every campaign row. Images and counters are handled by their own methods.
     */
    public void deleteAllInAppMessage() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deleteRow = db.delete("InAppMessage", null, null);
        AbxLog.d("deleteAllInAppMessageTable: Deleted row count = " + deleteRow, true);
    }

    /**
     * Both file names are read before the rows are deleted. A missing orientation gives a null
     * name, which deleteImageFile turns into false without throwing.
     */
    public void deleteImageTable(String campaignId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String portraitPathString = getImagePathString(campaignId, "portrait");
        String landscapePathString = getImagePathString(campaignId, "landscape");

        deleteImageFile(context, portraitPathString);
        deleteImageFile(context, landscapePathString);

        String deleteImageSelection = "CampaignId= ?";

        int deleteRow = db.delete("Image", deleteImageSelection, new String[]{String.valueOf(campaignId)});
        AbxLog.d("deleteImageTable: Deleted row count = " + deleteRow, true);

    }

    /**
     * Clears every trigger so that insertApiResponse can re-insert the ones in the new response.
     */
    public void deleteAllTriggers() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deleteRow = db.delete("Triggers", null, null);
        AbxLog.d("deleteAllTriggersTable: Deleted row count = " + deleteRow, true);

    }

    /**
     * Removes only the main campaign row. The campaign's other tables are handled by the callers.
     */
    public void deleteInAppMessage(String campaignId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String deleteSelection = "CampaignId= ?";

        int deleteRow = db.delete("InAppMessage", deleteSelection, new String[]{String.valueOf(campaignId)});
        AbxLog.d("deleteInAppMessageTable: Deleted row count = " + deleteRow, true);

    }

    /**
     * Collects every ImagePathString in the Image table, placeholders included, in cursor order.
     * deleteAllImageFiles consumes the queue.
     */
    public Queue<String> getAllImagePaths() {

        String[] projection = {
                "ImagePathString",
        };

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor imageCursor = db.query(
                "Image",
                projection,
                null,
                null,
                null,
                null,
                null
        );

        Queue<String> imagePathList = new ConcurrentLinkedQueue<>();
        while (imageCursor.moveToNext()) {
            imagePathList.add(imageCursor.getString(imageCursor.getColumnIndex("ImagePathString")));
        }
        imageCursor.close();
        return imagePathList;
    }

    /**
     * Removes this campaign's triggers, so it can no longer be matched by getValidInAppMessage.
     */
    public void deleteTriggers(String campaignId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String deleteSelection = "CampaignId= ?";

        int deleteRow = db.delete("Triggers", deleteSelection, new String[]{String.valueOf(campaignId)});
        AbxLog.d("deleteTriggersTable: Deleted row count = " + deleteRow, true);

    }

    /**
     * The try-with-resources closes the cursor. If any exception is thrown while reading, the
     * triggers collected up to that point are returned.
     */
    public List<DfnIAMTrigger> getTriggers(String campaignId) {

        List<DfnIAMTrigger> triggerList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String getTriggerQuery = "SELECT Triggers.Type, Triggers.EventName, Triggers.Priority" +
                " FROM Triggers" +
                " WHERE Triggers.CampaignId = ?";

        AbxLog.d("getTriggersQuery query:" + getTriggerQuery, true);

        try (Cursor triggersCursor = db.rawQuery(getTriggerQuery, new String[]{String.valueOf(campaignId)})) {
            while (triggersCursor.moveToNext()) {
                triggerList.add(new DfnIAMTrigger(
                        triggersCursor.getString(triggersCursor.getColumnIndex("Type")),
                        CommonUtils.convertNullStringToNull(triggersCursor.getString(triggersCursor.getColumnIndex("EventName"))),
                        triggersCursor.getInt(triggersCursor.getColumnIndex("Priority"))
                ));
            }
        } catch (Exception e) {
            return triggerList;
        }

        return triggerList;
    }

    /**
     * Applies one server response. An "unchanged" status, or the no-active-campaign checksum, only
     * refreshes the three saved values. Otherwise, campaigns, triggers and time windows are
     * rebuilt, stale campaigns are removed, and image downloads are queued. Required keys are read
     * with throwing getters. A missing one throws JSONException partway through, and the campaigns
     * stored before it remain.
     */
    public void insertApiResponse(String response) throws JSONException {
        List<String> campaignIdList = new ArrayList<>();

        JSONObject data = new JSONObject(response).getJSONObject("data");
        String status = data.optString("status");
        String checksum = data.optString("checksum");
        int minutesToExpiry = data.optInt("minutes_to_expiry");

        // Either condition keeps the stored campaigns as they are. Only the checksum, the expiry
        // and the response time are written.
        if ("unchanged".equals(status) || "__no_active_campaign__".equals(checksum)) {
            if ("unchanged".equals(status)) {
                AbxLog.d("insertApiResponse2Table: inAppMessage Campaign unchanged", true);
            } else {
                AbxLog.d("insertApiResponse2Table: No Active Campaign", true);
            }
            dataStore.update(new DataUpdateRequest(PreferenceKey.STRING_IN_APP_MESSAGE_CHECKSUM, checksum, 5, InAppMessageDao.class.getName(), true));
            dataStore.update(new DataUpdateRequest(PreferenceKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, minutesToExpiry, 5, InAppMessageDao.class.getName(), true));
            dataStore.update(new DataUpdateRequest(PreferenceKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, System.currentTimeMillis(), 5, InAppMessageDao.class.getName(), true));
        } else {

            // A missing "in_app_messages" array falls back to a new, empty JSONArray. With an
            // empty array, the loop below inserts nothing, and the cleanup removes every stored
            // campaign.
            JSONArray inAppMessagesInfoArray = Observable.getOrElse(() -> data.getJSONArray("in_app_messages"), JSONArray::new);

            //저장되어 있는 campaign 초기화
            deleteAllInAppMessage();
            // Image and CurrentFrequency are not cleared here. Image rows are kept so that
            // unchanged URLs skip re-downloading, and counters are kept so that caps carry over.
            deleteAllTriggers();
            deleteAllAvailableTimeTable();
            // Downloads are collected here and submitted only after all database writes, so each
            // task finds its placeholder row.
            Queue<Runnable> imageLoadingTaskQueue = new ConcurrentLinkedQueue<>();
            for (int i = 0; i < inAppMessagesInfoArray.length(); i++) {
                JSONObject inAppMessagesInfo = inAppMessagesInfoArray.optJSONObject(i);

                JSONObject contentsInfo = Observable.getOrElse(() -> inAppMessagesInfo.getJSONObject("contents"), JSONObject::new);
                JSONObject frequencyCap = Observable.getOrElse(() -> inAppMessagesInfo.getJSONObject("frequency_cap"), JSONObject::new);
                JSONArray triggers = Observable.getOrElse(() -> inAppMessagesInfo.getJSONArray("triggers"), JSONArray::new);
                JSONArray availableTimeInfo = Observable.getOrElse(() -> inAppMessagesInfo.getJSONArray("available_time"), JSONArray::new);
                JSONObject extConfig = inAppMessagesInfo.optJSONObject("ext_config");

                long startDateTime = RestartChecker.parseStartDateTime(inAppMessagesInfo.optString("start_datetime"));
                long endDateTime = RestartChecker.parseEndDateTime(inAppMessagesInfo.optString("end_datetime"));

                String lastUpdatedDateTime = inAppMessagesInfo.optString("last_updated_datetime");
                long lastUpdatedDateTimeLong = 0;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'", Locale.US);

                try {
                    Date lastUpdatedDate = dateFormat.parse(lastUpdatedDateTime);
                    if (lastUpdatedDate != null) {
                        lastUpdatedDateTimeLong = lastUpdatedDate.getTime();
                    }
                } catch (ParseException e) {
                    AbxLog.w("getLastUpdatedDateTimeLong: parse Error", true);
                }
                // The id is recorded before the validity checks. A campaign skipped for bad dates
                // therefore still counts as present, and the cleanup pass keeps its counters and
                // images.
                campaignIdList.add(inAppMessagesInfo.optString("campaign_id"));

                // A start of 0, an end of -1 or a last-updated time of 0 is treated as a parse
                // failure, and the whole campaign is skipped.
                if (startDateTime == 0 || endDateTime == -1 || lastUpdatedDateTimeLong == 0) {
                    AbxLog.d("insertApiResponse2Table: DateTime Parse Error", true);
                    continue;
                }

                String campaignId = inAppMessagesInfo.optString("campaign_id");
                // An absent campaign_id gives "" from optString, and such an entry is skipped
                // before anything is written.
                if (campaignId.equals("")) {
                    continue;
                }

                // The check is a substring match on the array's JSON text. Any element containing
                // "portrait" sets the flag, and a missing array gives false.
                boolean isPortraitAvailable = Observable.tryGet(() -> inAppMessagesInfo.getJSONArray("page_orientation"))
                        .map(JSONArray::toString)
                        .map(s -> s.contains("portrait"))
                        .orElse(false);
                boolean isLandscapeAvailable = Observable.tryGet(() -> inAppMessagesInfo.getJSONArray("page_orientation"))
                        .map(JSONArray::toString)
                        .map(s -> s.contains("landscape"))
                        .orElse(false);

                String externalAttr = inAppMessagesInfo.optJSONObject("ext_attr") == null ?
                        null : inAppMessagesInfo.getJSONObject("ext_attr").toString();
                int timezoneOffset = inAppMessagesInfo.optInt("timezone_offset");
                String timezoneType = inAppMessagesInfo.optString("timezone_type");
                String type = inAppMessagesInfo.optString("type");
                String layout = inAppMessagesInfo.optString("layout");

                // Once "bg_style" is present, getString throws if "bg_color" or "overlay_color" is
                // missing.
                String bgColor = (contentsInfo.optJSONObject("bg_style") == null) ?
                        null : contentsInfo.getJSONObject("bg_style").getString("bg_color");

                String overlayColor = (contentsInfo.optJSONObject("bg_style") == null) ?
                        null : contentsInfo.getJSONObject("bg_style").getString("overlay_color");

                String text = (contentsInfo.optJSONObject("text") == null) ?
                        null : contentsInfo.getJSONObject("text").toString();

                String buttons = (contentsInfo.optJSONArray("buttons") == null) ?
                        null : contentsInfo.getJSONArray("buttons").toString();

                String closeBtnColor = (contentsInfo.optJSONObject("default_close_button") == null) ?
                        null : contentsInfo.getJSONObject("default_close_button").optString("color");

                String closeBtnBgColor = (contentsInfo.optJSONObject("default_close_button") == null) ?
                        null : contentsInfo.getJSONObject("default_close_button").optString("bg_color");

                String stickyBannerOption = (contentsInfo.optJSONObject("sticky_banner_option") == null) ?
                        null : contentsInfo.getJSONObject("sticky_banner_option").toString();

                String scrollableImageOption = (contentsInfo.optJSONObject("scrollable_image_option") == null)
                        ? null
                        : contentsInfo.getJSONObject("scrollable_image_option").toString();

                // optInt gives 0 for a missing cap, and 0 means unlimited in the checks of
                // getValidInAppMessage.
                int frequencyCapPerSession = frequencyCap.optInt("per_session");
                int frequencyCapPerUser = frequencyCap.optInt("per_user");
                // If "per_period" is present, both "period_in_minutes" and "per_period" must be
                // present, or getInt throws.
                int frequencyCapForPeriodInMinutes = (frequencyCap.optJSONObject("per_period") == null) ? 0 :
                        frequencyCap.getJSONObject("per_period").getInt("period_in_minutes");
                int frequencyCapForPeriodPerPeriod = frequencyCap.optJSONObject("per_period") == null ? 0 :
                        frequencyCap.getJSONObject("per_period").getInt("per_period");

                String extConfigstring = (extConfig == null) ? null : extConfig.toString();

                // InAppMessageTable
                SQLiteDatabase dbObj = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("CampaignId", campaignId);
                values.put("PortraitAvailable", isPortraitAvailable ? 1 : 0);
                values.put("LandscapeAvailable", isLandscapeAvailable ? 1 : 0);
                values.put("ExternalAttr", externalAttr);
                values.put("TimezoneOffset", timezoneOffset);
                values.put("TimezoneType", timezoneType);
                values.put("Type", type);
                values.put("Layout", layout);

                values.put("BgStyleBgColor", bgColor);
                values.put("BgStyleOverlayColor", overlayColor);
                values.put("ContentsText", text);
                values.put("ContentsButtons", buttons);
                values.put("DefaultCloseButtonColor", closeBtnColor);
                values.put("DefaultCloseButtonBgColor", closeBtnBgColor);
                values.put("StickyBannerOption", stickyBannerOption);
                values.put("ScrollableImageOption", scrollableImageOption);

                values.put("FrequencyCapPerSession", frequencyCapPerSession);
                values.put("FrequencyCapPerUser", frequencyCapPerUser);
                values.put("FrequencyCapForPeriodInMinutes", frequencyCapForPeriodInMinutes);
                values.put("FrequencyCapForPeriodPerPeriod", frequencyCapForPeriodPerPeriod);

                values.put("StartDateTime", startDateTime);
                values.put("EndDateTime", endDateTime);
                values.put("LastUpdatedTime", lastUpdatedDateTimeLong);
                // Every refresh resets the block marker, so a campaign blocked for the day becomes
                // eligible again after new data arrives.
                values.put("UnavailableDay", "");
                values.put("UnavailableTime", 0);
                values.put("ExtConfig", extConfigstring);

                // Replaces a conflicting row if one exists. The table was emptied above, so a
                // conflict only arises from a duplicate id within this response.
                long newRowId = dbObj.insertWithOnConflict("InAppMessage", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                AbxLog.d(newRowId == -1 ? "Insert to InAppMessageTable fail" : "Insert Success, newRowId in InAppMessageTable : " + newRowId, true);

                // Each trigger gets its own row, with "evt" stored as EventName. Missing fields
                // become "" or 0.
                for (int j = 0; j < triggers.length(); j++) {
                    JSONObject trigger = triggers.getJSONObject(j);
                    String event = trigger.optString("evt");
                    String triggertype = trigger.optString("type");
                    int priority = trigger.optInt("priority");
                    SQLiteDatabase triggerObj = dbHelper.getWritableDatabase();
                    ContentValues triggerValues = new ContentValues();
                    triggerValues.put("CampaignId", campaignId);
                    triggerValues.put("Type", triggertype);
                    triggerValues.put("EventName", event);
                    triggerValues.put("Priority", priority);

                    long triggerNewRowId = triggerObj.insertWithOnConflict("Triggers", null, triggerValues, SQLiteDatabase.CONFLICT_REPLACE);

                    AbxLog.d(triggerNewRowId == -1 ? "Insert to TriggersTable fail" : "Insert Success, newRowId in TriggersTable : " + triggerNewRowId, true);
                }

                // no available time given means available all day
                if (availableTimeInfo.length() == 0) {
                    // A single "all" row matches every day and minute in the AvailableTime query,
                    // so its 0 and 0 minutes are never compared.
                    insertAvailableTime(campaignId, "all", 0, 0);
                } else {
                    for (int j = 0; j < availableTimeInfo.length(); j++) {
                        JSONObject aTObj = availableTimeInfo.getJSONObject(j);
                        // Each window object must have "days", "start_min" and "end_min". One row
                        // is inserted per listed day, all with the same minute range.
                        JSONArray daysArr = aTObj.getJSONArray("days");
                        for (int k = 0; k < daysArr.length(); k++) {
                            insertAvailableTime(campaignId, daysArr.getString(k), aTObj.getInt("start_min"), aTObj.getInt("end_min"));
                        }
                    }
                }

                String campaignIdNonNull = inAppMessagesInfo.getString("campaign_id");

                SQLiteDatabase currentFrequencyCapObj = dbHelper.getReadableDatabase();

                String frequencyCapQuery = "SELECT * FROM CurrentFrequency" +
                        " WHERE CampaignId = ?";

                AbxLog.d("isCurrentFrequencyExistQuery: " + frequencyCapQuery, true);
                Cursor frequencyCursor = currentFrequencyCapObj.rawQuery(frequencyCapQuery, new String[]{campaignIdNonNull});

                // An existing counter row is left untouched, so the shows already counted persist
                // across refreshes. New campaigns start at zero.
                if (frequencyCursor.moveToNext()) {
                    frequencyCursor.close();
                } else {
                    frequencyCursor.close();
                    insertCurrentFrequency(
                            campaignId,
                            0,
                            0,
                            0,
                            0
                    );
                }

                if (isPortraitAvailable) {
                    if (contentsInfo.optJSONObject("image") != null) {
                        JSONObject imageObject = contentsInfo.getJSONObject("image");
                        String portraitUrl = imageObject.getJSONObject("url").getString("portrait");

                        // For a new campaign, getImageUrl returns "", so any real URL counts as
                        // changed and is downloaded.
                        if (!getImageUrl(inAppMessagesInfo.getString("campaign_id"), "portrait").equals(portraitUrl)) {
                            deleteImageWithOrientation(inAppMessagesInfo.getString("campaign_id"), "portrait");
                            // The old file and row are removed first. A placeholder row then marks
                            // the image as not yet downloaded, which getAndSaveImageInfo
                            // recognises.
                            insertImage(campaignId, "portrait", portraitUrl, "no_image", contentsInfo.getJSONObject("image").optJSONObject("click_action") == null ? null :
                                    contentsInfo.getJSONObject("image").getJSONObject("click_action").toString(), false);
                            // The lambda captures this iteration's campaignId, so each queued task
                            // loads its own campaign's image.
                            imageLoadingTaskQueue.add(() -> loadPortraitImage(campaignId));
                        }
                    }
                }

                // Landscape follows the same steps as portrait. The "url" object must contain a
                // "landscape" key, or getString throws.
                if (isLandscapeAvailable) {
                    if (contentsInfo.optJSONObject("image") != null) {
                        JSONObject imageObject = contentsInfo.getJSONObject("image");
                        String landscapeUrl = imageObject.getJSONObject("url").getString("landscape");
                        if (!getImageUrl(inAppMessagesInfo.getString("campaign_id"), "landscape").equals(landscapeUrl)) {
                            deleteImageWithOrientation(inAppMessagesInfo.getString("campaign_id"), "landscape");
                            insertImage(campaignId, "landscape", landscapeUrl, "no_image", contentsInfo.getJSONObject("image").optJSONObject("click_action") == null ? null :
                                    contentsInfo.getJSONObject("image").getJSONObject("click_action").toString(), false);
                            imageLoadingTaskQueue.add(() -> loadLandscapeImage(campaignId));
                        }
                    }
                }

            }
            // Saved after every campaign has been written, so a JSONException in the loop leaves
            // the previous checksum in place.
            dataStore.update(new DataUpdateRequest(PreferenceKey.STRING_IN_APP_MESSAGE_CHECKSUM, checksum, 5, InAppMessageDao.class.getName(), true));
            dataStore.update(new DataUpdateRequest(PreferenceKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, minutesToExpiry, 5, InAppMessageDao.class.getName(), true));
            dataStore.update(new DataUpdateRequest(PreferenceKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, System.currentTimeMillis(), 5, InAppMessageDao.class.getName(), true));

            // Every campaign that has a counter row but was absent from this response is removed
            // from all five tables, including its image files.
            SQLiteDatabase currentFrequencyCapObj = dbHelper.getReadableDatabase();
            String frequencyCapQuery = "SELECT CampaignId" +
                    " FROM CurrentFrequency";
            Cursor frequencyCursor = currentFrequencyCapObj.rawQuery(frequencyCapQuery, null);

            while (frequencyCursor.moveToNext()) {
                String campaignIdNonNull = frequencyCursor.getString(frequencyCursor.getColumnIndex("CampaignId"));
                if (!campaignIdList.contains(campaignIdNonNull)) {
                    deleteCampaignData(campaignIdNonNull);
                }
            }
            frequencyCursor.close();

            // Submitting to the single-thread executor returns at once. Downloads then run in the
            // order they were queued, after this method ends.
            while (!imageLoadingTaskQueue.isEmpty()) {
                Runnable imageLoadingTask = imageLoadingTaskQueue.poll();
                executor.submit(imageLoadingTask);
            }
        }
    }
}
