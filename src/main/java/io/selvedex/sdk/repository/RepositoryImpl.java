/*
 * Implements the SDK's Repository by turning public SDK calls into HTTP requests through
 * ApiConnectionManager, into writes to the NetworkClient key-value store held in preferences, into
 * event-buffer work, and into SQLite work for in-app messages and action history. Remote config
 * fetched by requestAppConfig is stored in that NetworkClient, and other paths read it back as
 * gates, such as the in-app message active flag and the TV attribution flag. Two single-thread
 * executors serialize database work: one for in-app messages, which also carries currentActivity
 * updates, and one for action history. clearSdkData and resumeSdk work as a pair: the delete path
 * drops the tables and shuts the executors, and the restart path recreates them. Events pass a
 * block list and a sampler, are built from the LocalDataStore, are queued in the EventBuffer, and
 * leave their id behind as the next previous id.
 */
package io.selvedex.sdk.repository;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.android.installreferrer.api.InstallReferrerClient;

import io.selvedex.sdk.event.LocalDataStore;
import io.selvedex.sdk.event.EventBuffer;
import io.selvedex.sdk.event.EventSampler;
import io.selvedex.sdk.event.DataStoreProvider;
import io.selvedex.sdk.event.DeferredDeeplinkObservable;
import io.selvedex.sdk.event.InstallReferrerInfo;
import io.selvedex.sdk.event.InstallReferrerListener;
import io.selvedex.sdk.event.Observable;
import io.selvedex.sdk.event.Optional;
import io.selvedex.sdk.event.WifiRepeatScheduler;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.SdkComponent;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionContent;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryError;
import io.selvedex.sdk.domain.model.ActionHistoryFetchRequest;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.ActionHistoryRequest;
import io.selvedex.sdk.domain.model.ApiRequestModel;
import io.selvedex.sdk.domain.model.CommonModel;
import io.selvedex.sdk.domain.model.DeviceIdentity;
import io.selvedex.sdk.domain.model.DfnIdModel;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Event;
import io.selvedex.sdk.domain.model.EventCategory;
import io.selvedex.sdk.domain.model.GdprModel;
import io.selvedex.sdk.domain.model.RestartState;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.SdkInitModel;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.inappmessage.InAppMessageDao;
import io.selvedex.sdk.inappmessage.InAppMessageDbHelper;
import io.selvedex.sdk.inappmessage.InAppMessageDialog;
import io.selvedex.sdk.inappmessage.InAppMessagePresenter;
import io.selvedex.sdk.actionhistory.ActionHistoryDatabase;
import io.selvedex.sdk.actionhistory.ActionHistoryManager;
import io.selvedex.sdk.network.ApiConnectionManager;
import io.selvedex.sdk.network.HttpRequestBuilder;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.HttpConnectionUtils;

import io.selvedex.sdk.config.SelvedexConfig;
import io.selvedex.sdk.config.runtime.SdkRuntime;
import io.selvedex.sdk.device.DeviceInfoProvider;
import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.builder.ActionHistoryListBuilder;
import io.selvedex.sdk.builder.ActionHistoryModelBuilder;
import io.selvedex.sdk.builder.CommonModelBuilder;
import io.selvedex.sdk.builder.EventModelBuilder;
import io.selvedex.sdk.builder.GdprModelBuilder;
import io.selvedex.sdk.builder.RestartModelBuilder;
import io.selvedex.sdk.builder.ApiRequestModelBuilder;
import io.selvedex.sdk.api.Repository;
import io.selvedex.sdk.network.SdkConstants;
import io.selvedex.sdk.record.EventRecord;
import io.selvedex.sdk.helper.RestartChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most public methods return at once and report later through a Completion, often from an executor
 * thread. restartSdk and deleteSdk instead block on ApiConnectionManager.execute and return a
 * Result, so the caller's thread waits for the request.
 */
public class RepositoryImpl implements Repository {

    /**
     * Taken from the SdkComponent. registerWifiCallback and clearSdkData call getSystemService on
     * it without a null check, so they rely on a constructor that got past getContext.
     */
    public Context context;
    /**
     * Key-value store for config flags, keys and ids. Values go in through
     * update(DataUpdateRequest), and batches end with save(). clearSdkData also replaces its
     * dataMap and pendingMap and clears its storage directly.
     */
    public NetworkClient preferences;
    public DeviceInfoProvider deviceInfo;
    /**
     * DAO over the in-app message SQLite tables. It has its own executor, which clearSdkData shuts
     * down and resumeSdk replaces.
     */
    public InAppMessageDao inAppMessageDao;
    /**
     * One worker thread, so in-app DB reads and writes and the currentActivity changes queued here
     * run one at a time in submission order. It is null if the constructor failed before this
     * line. After shutdown a submit would be refused, which is why callers check isShutdown first.
     */
    public ExecutorService inAppMessageExecutor;
    /**
     * Read by the show tasks on inAppMessageExecutor. updateCurrentActivity and releaseActivity
     * change it through that same executor, so their changes line up with queued show tasks.
     * clearSdkData sets it to null directly.
     */
    public Activity currentActivity;
    public InAppMessagePresenter inAppMessagePresenter;
    /**
     * Dialog handed back by the presenter's show callback. dismissInAppMessage dismisses it and
     * then forgets it.
     */
    public InAppMessageDialog inAppDialog;
    public SdkComponent sdkComponent;

    /**
     * Its database field is used directly for queries, deletes, the stored server timestamp, and
     * the table drop and create statements.
     */
    public ActionHistoryManager actionHistoryDao;
    /**
     * One worker thread for the action history work below. Like the in-app executor, clearSdkData
     * shuts it down and resumeSdk replaces it.
     */
    public ExecutorService actionHistoryExecutor;

    /**
     * Started when a Wi-Fi network becomes available and cancelled when it is lost. Each
     * registerWifiCallback call makes a new one.
     */
    public WifiRepeatScheduler wifiScheduler;
    public ConnectivityManager connectivityManager;
    /**
     * Null until registerWifiCallback runs, and null again after clearSdkData unregisters it.
     */
    public ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Fields are set in order, so a ComponentException stops the chain where it is thrown. If
     * getNetworkClient throws, every field stays null. If getDeviceInfoProvider throws, the in-app
     * DAO, executor and presenter exist, but deviceInfo and both action history fields stay null.
     * Methods that null-check an executor then treat that feature as unavailable.
     */
    public RepositoryImpl(SdkComponent sdkComponent) {
        this.sdkComponent = sdkComponent;
        try {
            this.preferences = sdkComponent.getNetworkClient();
            this.context = sdkComponent.getContext();

            this.inAppMessageDao = new InAppMessageDao(context, preferences);
            this.inAppMessageExecutor = Executors.newSingleThreadExecutor();

            this.inAppMessagePresenter = new InAppMessagePresenter(inAppMessageDao);

            this.deviceInfo = sdkComponent.getDeviceInfoProvider();

            this.actionHistoryDao = new ActionHistoryManager(context, preferences);
            this.actionHistoryExecutor = Executors.newSingleThreadExecutor();
        } catch (SdkComponent.ComponentException e) {
            // The exception is swallowed, so the object is still returned, only partly set up.
            return;
        }
    }

    /**
     * Empties the in-memory property map and removes the stored "LAST_USER_PROPERTY" entry before
     * calling saveProperties, so the set that gets saved is the emptied one.
     */
    public static void clearLocalData(LocalDataStore local) {
        local.properties.clear();
        local.storage.remove("LAST_USER_PROPERTY");
        local.saveProperties();
    }

    /**
     * Used when no EventBuffer is available, so the caller's completion still gets an error and is
     * not left waiting.
     */
    public static void rejectMissingEventBuffer(Completion<Result<Empty>> completion) {
        completion.handle(Error.of("EventBuffer Not Exist"));
    }

    /**
     * Builds the sampler key for the event and returns the sampler's verdict. True makes logEvent
     * drop the event.
     */
    public static Boolean checkEventFilter(EventRecord event, EventSampler sampler) {
        return sampler.isBlocked(sampler.eventKey(event));
    }

    /**
     * Does nothing when RestartChecker reports the SDK stopped or all-stopped. Otherwise it issues
     * a GET for the config file, using a URL built from the stored app key. On success each
     * recognised key is written both to the shared SelvedexConfig instance and to preferences.
     * apply(preferences) then reloads the instance from the store, and that reload also runs for
     * an empty body or invalid JSON. A failed request only logs.
     */
    @Override
    public void requestAppConfig() {
        // The callback passed here is empty, so only the boolean result matters.
        if (RestartChecker.isStopped(preferences, () -> {})) {
            return;
        }

        if (RestartChecker.isAllStop(preferences)) {
            AbxLog.d("SELVEDEX ALL STOP :: don't synchronize with server",false);
            return;
        }
        AbxLog.d("Trying to get application settings..", false);

        AbxLog.d("requestAppConfig API called!", true);
        try {
            // The listener's extra argument is typed Void, and null is passed for it at the end of
            // this constructor call.
            ApiConnectionManager<Void> configApiConnection = new ApiConnectionManager<>(new ApiConnectionManager.ResponseListener<Void>() {
                @Override
                public void onSuccess(String response, int responseCode, Void obj) {
                    AbxLog.d("App-Config : connectSuccess ! : " + response, true);

                    SelvedexConfig config = SelvedexConfig.Holder.INSTANCE;

                    try {
                        // For a null or empty body no key changes, but the apply call after this
                        // block still runs.
                        if (!CommonUtils.isNullOrEmpty(response)){
                            JSONObject selvedexConfig = new JSONObject(response);
                            int red;
                            // Each int key below follows this shape. A -1 from getConfigInt skips
                            // the key. Any other value is stored, as a long for most keys and as
                            // an int for brown and ivory. For example, red=1 sets selvedexPause to
                            // true and stores 1, while a red of -1 leaves pause as it was.
                            red = config.getConfigInt(selvedexConfig, "red");
                            if(red != -1){
                                config.selvedexPause = red == 1;
                                preferences.update(new DataUpdateRequest(PreferenceKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, (long) red, 5, SelvedexConfig.class.getName(), true));
                                AbxLog.d("CONFIG::SELVEDEX PAUSE : " + config.selvedexPause, true);
                            }

                            int blue;
                            blue = config.getConfigInt(selvedexConfig, "blue");
                            // "blue" is read after "red". A blue of 1 forces selvedexPause to true
                            // and stores pause as 1, whatever red said. For example, red=0 and
                            // blue=1 leave pause on. A blue of 0 sets all-stop off but leaves
                            // pause as red set it.
                            if(blue != -1){
                                config.selvedexAllStop = blue == 1;
                                if(config.selvedexAllStop){
                                    config.selvedexPause = true;
                                    preferences.update(new DataUpdateRequest(PreferenceKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, (long) blue, 5, SelvedexConfig.class.getName(), true));
                                }
                                preferences.update(new DataUpdateRequest(PreferenceKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, (long) blue, 5,  SelvedexConfig.class.getName(), true));
                                AbxLog.d("CONFIG::SELVEDEX ALL STOP : " + config.selvedexAllStop, true);
                            }

                            int pink;
                            pink = config.getConfigInt(selvedexConfig, "pink");
                            // "pink" and "yellow" are stored in preferences but set no field on
                            // SelvedexConfig. Only a log line follows each.
                            if(pink != -1){
                                preferences.update(new DataUpdateRequest(PreferenceKey.LONG_S3_CONFIG_APP_SCAN_PERIOD, (long)pink, 5,SelvedexConfig.class.getName(), true));
                                AbxLog.d("AbxApplicationScan:: DEPRECATED!!!",true);
                            }

                            int yellow;  // applicationScan Stop
                            yellow = config.getConfigInt(selvedexConfig, "yellow");
                            if(yellow != -1){
                                preferences.update(new DataUpdateRequest(PreferenceKey.LONG_S3_CONFIG_APP_SCAN_STOP, (long)yellow, 5, SelvedexConfig.class.getName(), true));
                                AbxLog.d("AbxApplicationScan:: DEPRECATED!!!",true);
                            }

                            int green;  // property Key Max Size
                            green = config.getConfigInt(selvedexConfig, "green");
                            if(green != -1){
                                config.maxPropertyKeys = green;
                                preferences.update(new DataUpdateRequest(PreferenceKey.LONG_S3_CONFIG_PROPERTY_KEY_MAX, (long) green, 5, SelvedexConfig.class.getName(), true));
                                AbxLog.d("CONFIG::PROPERTY MAX SIZE : " + config.maxPropertyKeys, true);
                            }

                            // Only a JSONArray value is taken. A "white" key of any other type is
                            // ignored without a log line.
                            if(selvedexConfig.has("white")){
                                if (selvedexConfig.get("white") instanceof JSONArray) {
                                    JSONArray blockedEventList;
                                    blockedEventList = (JSONArray) selvedexConfig.get("white");
                                    config.blockedEventList = blockedEventList;
                                    preferences.update(new DataUpdateRequest(PreferenceKey.STRING_S3_CONFIG_BLOCKED_EVTLIST, blockedEventList.toString(), 5, SelvedexConfig.class.getName(),true));
                                    AbxLog.d("CONFIG::BANNED LIST : " + config.blockedEventList.toString(), true);
                                }
                            }

                            // The string is kept on config.skIpPort whatever its length. Only a
                            // value of exactly 17 characters is written to preferences; any other
                            // length is logged instead.
                            if(selvedexConfig.has("beige")){
                                if (selvedexConfig.get("beige") instanceof String) {
                                    String skIpPort;
                                    skIpPort = (String) selvedexConfig.get("beige");
                                    config.skIpPort = skIpPort;
                                    if(skIpPort.length() != 17) {
                                        AbxLog.d("CONFIG::SK IP PORT : Wrong SK_IP_PORT!!",true);
                                    }else{
                                        preferences.update(new DataUpdateRequest(PreferenceKey.STRING_S3_CONFIG_SK_IP_PORT, skIpPort, 5, SelvedexConfig.class.getName(), true));
                                        AbxLog.d("CONFIG::SK IP PORT : " + skIpPort, true);
                                    }
                                }
                            }

                            int brown;
                            brown = config.getConfigInt(selvedexConfig, "brown");
                            if(brown != -1){
                                config.skPingVersion = brown;
                                preferences.update(new DataUpdateRequest(PreferenceKey.INT_S3_CONFIG_SK_PING_VERSION, brown, 5, SelvedexConfig.class.getName(), true));
                                AbxLog.d("CONFIG::SK PING VER : " + config.skPingVersion, true);
                            }

                            int ivory;
                            ivory = config.getConfigInt(selvedexConfig, "ivory");
                            if(ivory != -1){
                                config.skPingPeriodSecond = ivory;
                                preferences.update(new DataUpdateRequest(PreferenceKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND, ivory, 5, SelvedexConfig.class.getName(), true));
                                AbxLog.d("CONFIG::SK PING PERIOD SEC : " + config.skPingPeriodSecond, true);
                            }

                            int purple;
                            purple = config.getConfigInt(selvedexConfig, "purple");
                            if(purple != -1){
                                // The stored value is what triggerInAppMessage, openInAppMessage
                                // and fetchInAppMessages compare with 1, so purple=1 enables those
                                // paths and 0 disables them.
                                config.inAppMessageActive = purple == 1;
                                preferences.update(new DataUpdateRequest(PreferenceKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE
                                        , (long) purple, 5, SelvedexConfig.class.getName(), true));
                                AbxLog.d("CONFIG::InAppMessage Active : " + config.inAppMessageActive, true);
                            }

                            // optJSONObject returns null for a missing key or a non-object value,
                            // so the getJSONObject that follows cannot throw here.
                            if (null != selvedexConfig.optJSONObject("eventSamplings")) {
                                JSONObject eventFilterRules ;
                                eventFilterRules = selvedexConfig.getJSONObject("eventSamplings");
                                preferences.update(new DataUpdateRequest(PreferenceKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, eventFilterRules.toString(), 5, SelvedexConfig.class.getName(), true));
                                AbxLog.d("CONFIG::EVENT SAMPLING FILTER : " + eventFilterRules.toString(), true);
                            }

                            int gray;
                            gray = config.getConfigInt(selvedexConfig, "gray");
                            if(gray != -1){
                                // The stored gray value is what startTvAttribution reads, and only
                                // 1 lets attribution run.
                                config.tvAttributionActive = gray == 1;
                                preferences.update(new DataUpdateRequest(PreferenceKey.LONG_S3_CONFIG_TV_ATTRIBUTION_ACTIVE
                                        , (long) gray, 5, SelvedexConfig.class.getName(), true));
                                AbxLog.d("CONFIG::TVAttribution Active : " + config.tvAttributionActive, true);
                            }

                            // One save follows all the keys. If a JSONException stops parsing
                            // midway, this save is skipped, so keys passed to update before the
                            // failure are not saved here.
                            preferences.save();
                        }
                    } catch (JSONException e) {
                        AbxLog.d("CONFIG : The format received from server is not valid. Can't create new JSONObject.", true);
                        AbxLog.d(Arrays.toString(e.getStackTrace()), true);
                    }
                    // Runs on every success path, so the in-memory config is reloaded from
                    // preferences even when parsing failed.
                    SelvedexConfig.Holder.INSTANCE.apply(preferences);
                }

                @Override
                public void onFailure(int responseCode, Void obj) {
                    AbxLog.w("AppSyncConfig Failed : Can not get S3 config.json file....  responseCode : " + responseCode, true);
                }
            }, null);

            String appKey = preferences.getString(PreferenceKey.STRING_APPKEY, null);
            String configURL = String.format(SdkConstants.configUrlTemplate, appKey);

            HttpRequestBuilder requestBuilder = new HttpRequestBuilder(preferences, context);
            requestBuilder.url = configURL;
            requestBuilder.requestMethod = HttpConnectionUtils.RequestMethod.GET;
            configApiConnection.connect(requestBuilder);

        } catch (Exception requestException) {
            AbxLog.e("API Error: ", requestException,false);
        }
    }

    /**
     * Posts app info, device info and the current UTC time. On success it reads data.dfn_id from
     * the response, stores it as STRING_DFN_ID and passes it to startTvAttribution. A missing data
     * object, a missing key or an empty value only logs. The NetworkClient passed at the end comes
     * back as the listener's store argument.
     */
    @Override
    public void requestDfnId() {

        CommonModel commonModel = new CommonModelBuilder(preferences, context, deviceInfo).build();
        DfnIdModel dfnIdModel = new DfnIdModel(commonModel.appInfo, commonModel.deviceInfo, CommonUtils.getCurrentUTCInDBFormat());

        HttpRequestBuilder requestBuilder = new HttpRequestBuilder(preferences, context)
                .post(dfnIdModel);

        new ApiConnectionManager<NetworkClient>(new ApiConnectionManager.ResponseListener<NetworkClient>() {
            @Override
            public void onSuccess(String response, int responseCode, NetworkClient store) {
                AbxLog.d("DFN-ID API connect success!! " + response, true);

                try {
                    JSONObject responseJSON = new JSONObject(response);
                    JSONObject data = responseJSON.optJSONObject("data");
                    String dfnId = null;
                    if (data != null) {
                        // optString returns "" for a missing key, so the isNullOrEmpty check below
                        // treats a missing key the same as a missing data object.
                        dfnId = data.optString("dfn_id");
                    }
                    if (!CommonUtils.isNullOrEmpty(dfnId)) {
                        store.update(new DataUpdateRequest(PreferenceKey.STRING_DFN_ID, dfnId, 5, getClass().getName(), true));
                        startTvAttribution(dfnId);
                    } else {
                        AbxLog.e("DFN-ID is null or empty", true);
                    }

                } catch (JSONException e) {
                    // A malformed body is printed and dropped; nothing is stored and there is no
                    // retry.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int responseCode, NetworkClient store) {
                AbxLog.w("DFN-ID API connect failed!! " + responseCode, true);
            }
        }, preferences).request(requestBuilder);

    }

    /**
     * Checks run in this order, and each failure returns: a null context, an empty dfnId, a stored
     * TV attribution flag other than 1, and the class check in isPciBeaconAvailable. The flag
     * defaults to 0 when requestAppConfig never stored it. For example, after a config with gray=0
     * the call logs the value 0 and returns.
     */
    @Override
    public void startTvAttribution(String dfnId) {
        if (context == null) {
            AbxLog.w("context is null", true);
            return;
        }
        if (CommonUtils.isNullOrEmpty(dfnId)) {
            AbxLog.d("dfnId is null", true);
            return;
        }
        long tvAttributionActive = preferences.getLong(PreferenceKey.LONG_S3_CONFIG_TV_ATTRIBUTION_ACTIVE, 0L);
        if (tvAttributionActive != 1L) {
            AbxLog.d("LONG_S3_CONFIG_TV_ATTRIBUTION_ACTIVE is " + tvAttributionActive, true);
            return;
        }
        if (!isPciBeaconAvailable()) {
            return;
        }
        // A new executor per call runs the work on its own thread, apart from the caller and from
        // both shared executors.
        ExecutorService tvAttributionExecutor = Executors.newSingleThreadExecutor();
        tvAttributionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Objects.requireNonNull(context, "Context is null");
                    // The field is checked once without the lock and again inside it, so
                    // concurrent tasks create the shared instance at most once, and later calls
                    // reuse it.
                    if (d.h.a.k_2.a_4 == null) {
                        synchronized (d.h.a.k_2.class) {
                            if (d.h.a.k_2.a_4 == null) {
                                d.h.a.k_2.a_4 = new d.h.a.k_2(context);
                            }
                        }
                    }
                    d.h.a.k_2.a_4.a(dfnId, "1004");
                } catch (Exception e) {
                    AbxLog.e(e, true);
                }
            }
        });
        // The task still runs; the executor's thread ends after it.
        tvAttributionExecutor.shutdown();
    }

    /**
     * Class.forName loads the class by name. True lets startTvAttribution go on to use it; a
     * ClassNotFoundException is logged and gives false.
     */
    public final boolean isPciBeaconAvailable() {
        try {
            Class.forName("d.h.a.k_2");
            return true;
        } catch (ClassNotFoundException e) {
            AbxLog.e("com.pci.beacon.PCI is not exist", e, true);
            return false;
        }
    }

    /**
     * Runs only when the stored in-app active flag is exactly 1, and its default of -1 means
     * nothing shows before a config has set it. The show task is queued only while the executor is
     * running and the activity is present and not finishing. A null or shut executor returns
     * silently. The activity is checked again inside the task because it can change before the
     * task runs.
     */
    @Override
    public void triggerInAppMessage(String msgCampaignId) {

        if (1L != preferences.getLong(PreferenceKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1L)) { // if not inAppMessageActive
            return;
        }

        if (null != inAppMessageExecutor && !inAppMessageExecutor.isShutdown()) {
            if (null != currentActivity && !currentActivity.isFinishing()) {
                inAppMessageExecutor.submit(() -> showTriggeredInAppMessage(msgCampaignId));
                return;
            }
            AbxLog.d("InAppMessage:: Can't use current activity!", true);
        }

    }

    /**
     * The current orientation picks the portrait or landscape variant, and getValidInAppMessage
     * decides which message qualifies. A null result is neither shown nor logged. Each branch
     * other than the show attempt ends at the log line at the bottom.
     */
    private void showTriggeredInAppMessage(String msgCampaignId) {

        String message;
        if (null == currentActivity || currentActivity.isFinishing()) {
            message = "InAppMessage:: Can't use current activity!";
        } else if (SdkRuntime.Constants.showingInAppMessage.get()) {
            message = "InAppMessage already shown";
        } else {
            try {
                boolean isPortrait = currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

                DfnInAppMessage dfnInAppMessage = inAppMessageDao.getValidInAppMessage(msgCampaignId, isPortrait);
                if (dfnInAppMessage != null) {
                    // setInAppDialog receives the created dialog, which later lets
                    // dismissInAppMessage find it.
                    inAppMessagePresenter.createView(dfnInAppMessage)
                            .show(currentActivity, dfnInAppMessage, this::setInAppDialog);
                }

            } catch (Exception e) {
                AbxLog.e("triggerInAppMessage: ", e, true);
            }
            return;
        }
        AbxLog.d(message, true);
    }

    /**
     * Works like triggerInAppMessage but for an explicit campaign, and the caller is told of each
     * outcome: an inactive flag, an unusable activity or executor, a missing message, an
     * exception, or Success.
     */
    @Override
    public void openInAppMessage(String campaignId, Completion<Result<Empty>> completion) {
        if (1L != preferences.getLong(PreferenceKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1L)) {
            completion.handle(Error.of("InAppMessage is not active!"));
            return;
        }

        if (null != inAppMessageExecutor && !inAppMessageExecutor.isShutdown()) {
            if (null != currentActivity && !currentActivity.isFinishing()) {
                inAppMessageExecutor.submit(() -> showInAppMessage(completion, campaignId));
                return;
            }
            AbxLog.d("InAppMessage:: Can't use current activity!", true);
            completion.handle(Error.of("inAppMessageExecutorService is null or shutdowned"));
            return;
        }
        completion.handle(Error.of("inAppMessageExecutorService is null or shutdowned"));
    }

    private void showInAppMessage(Completion<Result<Empty>> completion, String campaignId) {
        String message;
        if (null == currentActivity || currentActivity.isFinishing()) {
            message = "InAppMessage:: Can't use current activity!";
        } else if (SdkRuntime.Constants.showingInAppMessage.get()) {
            message = "InAppMessage already shown";
        } else {
            try {
                boolean isPortrait = currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

                // Unlike the trigger path, this uses getInAppMessage, and a null message is
                // reported to the completion instead of being ignored.
                DfnInAppMessage dfnInAppMessage = inAppMessageDao.getInAppMessage(campaignId, isPortrait);
                if (dfnInAppMessage == null) {
                    completion.handle(Error.of("InAppMessage is null."));
                    return;
                }
                inAppMessagePresenter.createView(dfnInAppMessage)
                        .show(currentActivity, dfnInAppMessage, this::setInAppDialogReplace);
                // Success is sent as soon as show returns.
                completion.handle(Success.empty());
            } catch (Exception e) {
                AbxLog.e("openInAppMessage: ", e, true);
                completion.handle(Error.of(e));
            }
            return;
        }
        AbxLog.d(message, true);
        completion.handle(Error.of(message));
    }

    /**
     * Returns false when the component has no LocalDataStore. The AtomicBoolean only serves as a
     * holder the lambda can write to.
     */
    @Override
    public Boolean isEventAvailable(EventCategory category) {
        AtomicBoolean available = new AtomicBoolean(false);
        Observable.of(sdkComponent::getLocalDataStore)
                .ifPresent(store -> available.getAndSet(store.isAvailable(category)));

        return available.get();
    }

    /**
     * Wipes local SDK data after a delete request. The app key and secret key are read first and
     * written back at the end, so later restart requests can still be built. In between, it drops
     * the in-app message tables and the ActionHistory table, shuts down the DAO's executor and
     * both executors here, and clears the preference maps, user properties, event buffer and
     * package queue. It also unregisters the Wi-Fi callback, then marks the SDK stopped.
     */
    public void clearSdkData(boolean fromDeleteSdkApi) {

        // A failed delete (fromDeleteSdkApi false) does nothing while the stored state is already
        // DELETE_NOT_SYNCED. A successful delete passes this check whatever the state.
        if (RestartChecker.getState(preferences) == RestartState.DELETE_NOT_SYNCED
                && !fromDeleteSdkApi) {
            AbxLog.e("Delete API failed again!",true);
            return;
        }

        // Keep the keys so they can be written back after the data is cleared
        String appKey = preferences.getString(PreferenceKey.STRING_APPKEY, null);
        String secretKey = preferences.getString(PreferenceKey.STRING_SECRETKEY, null);

        // The DAO's own executor is stopped first, discarding its queued tasks, before its tables
        // are touched.
        inAppMessageDao.executor.shutdownNow();
        boolean tablesCleared;
        // deleteAllInAppMessage works as a probe. If it throws, the drop statements are skipped
        // and the log treats the database as already deleted.
        try {
            inAppMessageDao.deleteAllInAppMessage();
            tablesCleared = true;
        } catch (Exception e) {
            tablesCleared = false;
        }
        if (tablesCleared) {
            InAppMessageDbHelper dbHelper = inAppMessageDao.dbHelper;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL(dbHelper.inAppMessageSchema.dropStatement());
            db.execSQL(dbHelper.imageSchema.dropStatement());
            db.execSQL(dbHelper.availableTimeSchema.dropStatement());
            db.execSQL(dbHelper.currentFrequencySchema.dropStatement());
            db.execSQL(dbHelper.triggersSchema.dropStatement());
            AbxLog.d("InAppMessage Database is deleted", true);
        } else {
            AbxLog.d("InAppMessage DB is already deleted", true);
        }

        // After shutdownNow, the isShutdown checks elsewhere turn in-app calls into errors or
        // no-ops until resumeSdk creates a new executor.
        if (inAppMessageExecutor != null) {
            inAppMessageExecutor.shutdownNow();
        }
        currentActivity = null;

        // The ActionHistory drop sits in its own try, so a failure is logged without stopping the
        // rest of the clear.
        try {
            ActionHistoryDatabase database = actionHistoryDao.database;
            database.getWritableDatabase().execSQL("DROP TABLE IF EXISTS ActionHistory");
            AbxLog.d("ActionHistory Database is deleted", true);
        } catch (Exception e) {
            AbxLog.e(e, true);
        }

        if (actionHistoryExecutor != null) {
            actionHistoryExecutor.shutdownNow();
        }

        // The maps are replaced with new empty instances, which drops every staged and cached
        // value. Only the keys written below are saved afterwards.
        preferences.dataMap = new ConcurrentHashMap<>();
        preferences.pendingMap = new HashMap<>();
        preferences.storage.clear();
        // The user properties have their own store, and the buffer and package queue hold events
        // in memory.
        resetLocalData();
        Observable.of(sdkComponent::getEventBuffer).ifPresent(eventBuffer -> {
            eventBuffer.eventBuffer.clear();
            eventBuffer.queueManager.packageQueue.clear();
        });

        // The callback is non-null only after registerWifiCallback. Setting it to null after
        // unregistering means a second clear does not try to unregister it again, which
        // ConnectivityManager rejects for a callback it does not hold.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(networkCallback != null){
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }

        preferences.update(new DataUpdateRequest(PreferenceKey.BOOLEAN_IS_SDK_STOPPED, true, 5, RepositoryImpl.class.getName(), true));
        // Records whether the server accepted the delete: true only when this call came from a
        // successful request.
        preferences.update(new DataUpdateRequest(PreferenceKey.BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC, fromDeleteSdkApi, 5, RepositoryImpl.class.getName(), true));
        preferences.update(new DataUpdateRequest(PreferenceKey.STRING_APPKEY, appKey, 5, RepositoryImpl.class.getName(), true));
        preferences.update(new DataUpdateRequest(PreferenceKey.STRING_SECRETKEY, secretKey, 5, RepositoryImpl.class.getName(), true));

        preferences.save();

    }

    /**
     * Flushes the buffer only when all three conditions hold: the app is not in the foreground, no
     * session interval is already in progress, and the event is named "end_session". For example,
     * an end_session logged while the app is still in the foreground does not flush here.
     */
    private void handleSessionEnd(EventRecord event, Context context) {
        if (!RestartChecker.isForeground(context)
                && !SdkRuntime.Constants.inProgressSessionInterval.get() // Already a session interval is in progress
                && event.eventName.equals("end_session")) {
            flushAndUploadEvents();
        }
    }

    /**
     * Returns null when the component has no LocalDataStore, and both logging paths stop on that
     * null.
     */
    public Event buildEvent(EventRecord event) {
        AtomicReference<Event> eventContainer = new AtomicReference<>();
        Observable.of(sdkComponent::getLocalDataStore)
                .ifPresent(store -> buildEventModel(event, eventContainer, store));
        return eventContainer.get();
    }

    /**
     * EventModelBuilder reads from the local store and preferences, and the record is set as its
     * event before build.
     */
    private void buildEventModel(EventRecord event, AtomicReference<Event> eventContainer, LocalDataStore local) {
        EventModelBuilder eventModelBuilder = new EventModelBuilder(local, preferences);
        eventModelBuilder.event = event;

        eventContainer.getAndSet(eventModelBuilder.build());
    }

    /**
     * Logs one event per entry in itemParams. All of them share one id, date, previous id, and
     * session and event order numbers; they differ only in the "abx:page" value added to each
     * entry, counting from 1. For example, three entries give pages 1, 2 and 3 under the same
     * event id. After the loop STRING_PREV_ID becomes that id, even for an empty list, where no
     * event is queued.
     */
    @Override
    public void logEvents(String eventName, List<JSONObject> itemParams) {

        // EventFilter
        if (SelvedexConfig.Holder.INSTANCE.isBlockedEvent(eventName, "abx")) {
            return;
        }

        if (Observable.of(sdkComponent::getEventSampler)
                .map(sampler -> sampler.isBlocked("abx:" + eventName))
                .orElse(Boolean.FALSE)) {
            return;
        }

        long eventTimestamp = System.currentTimeMillis();
        String eventId = CommonUtils.randomUUIDWithCurrentTime(eventTimestamp);
        String eventDate = CommonUtils.getCurrentUTCInDBFormat(eventTimestamp);
        int viewPage = 1 ;
        String prevId = preferences.getString(PreferenceKey.STRING_PREV_ID, null);
        long sessionOrderNo = preferences.readLong(PreferenceKey.LONG_SESSION_ORDER_NO);
        long eventOrderNo = preferences.readLong(PreferenceKey.LONG_EVENT_ORDER_NO);

        for (JSONObject item : itemParams) {
            try {
                JSONObject addPage = new JSONObject();
                addPage.put("abx:page", viewPage);

                // The page number goes through parseValueWithDataType with the PREFIX type, and
                // its string result is what gets stored. A JSONException only logs, and the entry
                // keeps whatever "abx:page" it had.
                JSONObject itemParam = CommonUtils.parseValueWithDataType(addPage, CommonUtils.FixType.PREFIX);
                item.put("abx:page", itemParam.getString("abx:page"));
            } catch (JSONException e) {
                AbxLog.e(e, true);
            }

            EventRecord event = new EventRecord(eventId, prevId, "abx", eventName,
                    CommonUtils.getMapFromJSONObject(item), 0L, 0L, sessionOrderNo, eventOrderNo, eventDate);

            Event eventModel = buildEvent(event);
            // A null model returns at once. Entries already queued stay queued, and STRING_PREV_ID
            // is not updated.
            if(eventModel == null) {
                AbxLog.e("repositoryImpl::logEvent error!! eventModel is null", true);
                return;
            }

            // Without an EventBuffer the event is dropped silently, but the page counter and the
            // previous id still advance.
            Observable.of(sdkComponent::getEventBuffer).ifPresent(eventBuffer -> {
                eventBuffer.enqueue(eventModel);
            });
            viewPage++;
        }
        preferences.update(new DataUpdateRequest(PreferenceKey.STRING_PREV_ID,
                eventId, 5, RepositoryImpl.class.getName(), true));
    }

    /**
     * The order is block list, then sampler, then model build, then buffer. The previous id is
     * updated only once a model was built. The session-end check runs last, so an end_session
     * event is already in the buffer when it is flushed.
     */
    @Override
    public void logEvent(EventRecord event) {

        // EventFilter
        if (SelvedexConfig.Holder.INSTANCE.isBlockedEvent(event.eventName, event.category)) {
            return;
        }

        if (Observable.of(sdkComponent::getEventSampler)
                .map(eventSampler -> checkEventFilter(event, eventSampler))
                .orElse(Boolean.FALSE)) {
            return;
        }

        Event eventModel = buildEvent(event);
        if(eventModel == null) {
            AbxLog.e("repositoryImpl::logEvent error!! eventModel is null", true);
            return;
        }
        Observable.of(sdkComponent::getEventBuffer).ifPresent(eventBuffer -> {
            eventBuffer.enqueue(eventModel);
        });
        preferences.update(new DataUpdateRequest(PreferenceKey.STRING_PREV_ID,
                event.eventId, 5, RepositoryImpl.class.getName(), true));

        Observable.of(sdkComponent::getContext).ifPresent(context -> handleSessionEnd(event, context));
    }

    @Override
    public void resetLocalData() {
        Observable.of(sdkComponent::getLocalDataStore).ifPresent(RepositoryImpl::clearLocalData);
    }

    /**
     * Brings the SDK back after a restart request. A failed restart returns early while the state
     * is already INIT_RESTART_NOT_SYNCED. On success it clears the stored restart datetime and,
     * when the state is not NORMAL, creates new executors and recreates the in-app tables and the
     * ActionHistory table that clearSdkData dropped. Each call that passes the guard marks the SDK
     * as not stopped.
     */
    public void resumeSdk(boolean fromInitializeApi) {
        if(RestartChecker.getState(preferences) == RestartState.INIT_RESTART_NOT_SYNCED && !fromInitializeApi){
            AbxLog.e("Initialize restart failed again!",true);
            return;
        }

        if(fromInitializeApi) {
            preferences.update(new DataUpdateRequest(PreferenceKey.STRING_INIT_RESTART_EVENT_DATETIME, null, 5, RepositoryImpl.class.getName(), true));
            if(RestartChecker.getState(preferences) != RestartState.NORMAL) {
                // A shut-down ExecutorService cannot be restarted, so new executors replace the
                // ones clearSdkData shut down.
                inAppMessageDao.executor = Executors.newSingleThreadExecutor();
                InAppMessageDbHelper dbHelper = inAppMessageDao.dbHelper;
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.execSQL(dbHelper.inAppMessageSchema.createStatement());
                db.execSQL(dbHelper.imageSchema.createStatement());
                db.execSQL(dbHelper.availableTimeSchema.createStatement());
                db.execSQL(dbHelper.currentFrequencySchema.createStatement());
                db.execSQL(dbHelper.triggersSchema.createStatement());
                AbxLog.d("InAppMessage Database is created", true);
                inAppMessageExecutor = Executors.newSingleThreadExecutor();

                try {
                    ActionHistoryDatabase database = actionHistoryDao.database;
                    // IF NOT EXISTS leaves an existing ActionHistory table and its rows alone.
                    database.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS ActionHistory (HistoryId TEXT UNIQUE, ActionType TEXT ,TimeStamp INT, StepId TEXT, CycleTime TEXT, Contents TEXT, CampaignRevisionNO INT, CampaignId TEXT, GroupCode TEXT, IsServerSynced INT DEFAULT 0, IsRead INT DEFAULT 0)");
                    AbxLog.d("ActionHistory Database is created", true);
                } catch (Exception e) {
                    AbxLog.e(e, true);
                }
                actionHistoryExecutor = Executors.newSingleThreadExecutor();
            }
        }

        preferences.update(new DataUpdateRequest(PreferenceKey.BOOLEAN_IS_SDK_STOPPED, false, 5, RepositoryImpl.class.getName(), true));
        preferences.update(new DataUpdateRequest(PreferenceKey.BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC, !fromInitializeApi, 5, RepositoryImpl.class.getName(), true));
        preferences.save();

    }

    /**
     * Builds the model (see buildInitializeModel), logs it, and posts it with a blocking execute.
     * Success calls resumeSdk(true) and failure calls resumeSdk(false) before the Result is
     * returned. An exception while building or sending skips both calls and returns Error.of(e).
     */
    @Override
    public Result<Empty> restartSdk(String advertisingId) {

        SdkInitModel apiModel;
        try {
            apiModel = buildInitializeModel(advertisingId);
            AbxLog.d(apiModel.getJson().toString(4), true);
            AbxLog.d(apiModel.getUrl(), true);
            HttpRequestBuilder requestBuilder = new HttpRequestBuilder(preferences, context)
                    .post(apiModel);

            boolean succeeded = new ApiConnectionManager<>().execute(requestBuilder)
                    .onSuccess(r -> onRestartSdkSuccess(r))
                    .onFailure(e -> onRestartSdkFailure(e))
                    .isSucceeded();

            return succeeded ? Success.empty() : Error.of("Restart API Request Error");

        } catch (Exception e) {
            AbxLog.e("Restart API Request Error: ", e, true);
            return Error.of(e);
        }

    }

    /**
     * Picks the request by the stored restart state. NORMAL gives a RESTART request from the
     * builder. INIT_RESTART_NOT_SYNCED gives a hand-built INITIALIZE request that replays the
     * first open. Any other state gives the builder's own INITIALIZE request.
     */
    public SdkInitModel buildInitializeModel(String advertisingId) {
        if (RestartChecker.getState(preferences) != RestartState.NORMAL) {
            RestartModelBuilder restartModelBuilder = new RestartModelBuilder(sdkComponent, advertisingId, SdkInitModel.Type.INITIALIZE);
            if (RestartChecker.getState(preferences) == RestartState.INIT_RESTART_NOT_SYNCED) {
                // The advertising id and device info are reloaded first, so the identity read
                // below reflects them.
                restartModelBuilder.advertisingIdLoader.load();
                restartModelBuilder.deviceInfo.refresh();
                NetworkClient builderClient = restartModelBuilder.networkClient;
                DeviceIdentity identity = new DeviceIdentity(builderClient.getString(PreferenceKey.STRING_ADID, null),
                        builderClient.getString(PreferenceKey.STRING_GAID, null),
                        builderClient.getString(PreferenceKey.STRING_UUID, null),
                        builderClient.getString(PreferenceKey.STRING_IDFA, null),
                        builderClient.getString(PreferenceKey.STRING_IDFV, null),
                        builderClient.getString(PreferenceKey.STRING_IGAW_ID, null),
                        builderClient.getString(PreferenceKey.STRING_DFN_ID, null),
                        builderClient.getBoolean(PreferenceKey.BOOLEAN_AD_ID_OPT_OUT, false),
                        builderClient.getString(PreferenceKey.STRING_DEVICE_ID, null),
                        builderClient.getString(PreferenceKey.STRING_REGISTRATION_ID, null),
                        builderClient.getBoolean(PreferenceKey.BOOLEAN_IS_PUSH_ENABLE, false), false);
                // One timestamp serves both fallbacks, so a generated datetime and a generated
                // open id come from the same moment.
                long currentTimeMillis = System.currentTimeMillis();
                String initRestartDatetime = restartModelBuilder.networkClient.getString(PreferenceKey.STRING_INIT_RESTART_EVENT_DATETIME, null);
                // A missing datetime is made now and stored, so the next retry reads this value
                // instead of making a new one; a missing open id is likewise handed to
                // setLastOpenId.
                if (CommonUtils.isNullOrEmpty(initRestartDatetime)) {
                    AbxLog.w("getNotSyncedInitRestartDatetime is null", true);
                    initRestartDatetime = CommonUtils.getCurrentUTCInDBFormat(currentTimeMillis);
                    restartModelBuilder.networkClient.update(new DataUpdateRequest(PreferenceKey.STRING_INIT_RESTART_EVENT_DATETIME,
                            initRestartDatetime, 5, RestartModelBuilder.class.getName(), true));
                }
                String lastOpenId = restartModelBuilder.networkClient.getString(PreferenceKey.STRING_LAST_OPEN_ID, null);
                if (CommonUtils.isNullOrEmpty(lastOpenId)) {
                    AbxLog.w("getNotSyncedInitRestartLastFirstOpenId is null", true);
                    lastOpenId = CommonUtils.randomUUIDWithCurrentTime(currentTimeMillis);
                    restartModelBuilder.setLastOpenId(lastOpenId);
                }
                String appKey = restartModelBuilder.networkClient.getString(PreferenceKey.STRING_APPKEY, null);
                // STRING_PREV_ID is cleared before the event is built and set to lastOpenId only
                // after the payload is complete. If a JSONException interrupts, it stays cleared.
                restartModelBuilder.networkClient.update(new DataUpdateRequest(PreferenceKey.STRING_PREV_ID, null, 5,
                        RestartModelBuilder.class.getName(), true));
                JSONObject payload = new JSONObject();
                try {
                    // The replayed event uses lastOpenId as its id, no previous id, category
                    // "abx", an empty name and the restart datetime.
                    EventRecord firstOpenEvent = new EventRecord(lastOpenId, null, "abx", "", null, 0L, 0L, initRestartDatetime);
                    CommonModel commonModel = new CommonModelBuilder(restartModelBuilder.networkClient,
                            restartModelBuilder.context, restartModelBuilder.deviceInfo).build();
                    // A fresh DefaultStore is used here instead of the component's LocalDataStore.
                    EventModelBuilder eventModelBuilder = new EventModelBuilder(new DataStoreProvider.DefaultStore(),
                            restartModelBuilder.networkClient);
                    eventModelBuilder.event = firstOpenEvent;
                    Event eventModel = eventModelBuilder.build();
                    payload.put("common", commonModel.getJson());
                    payload.put("evt", eventModel.getJson());
                    restartModelBuilder.networkClient.update(new DataUpdateRequest(PreferenceKey.STRING_PREV_ID, lastOpenId, 5,
                            RestartModelBuilder.class.getName(), true));
                } catch (JSONException e) {
                    AbxLog.e(e, true);
                }
                // After a JSONException the payload may hold only "common", or nothing, and the
                // model is still returned.
                return new SdkInitModel(identity, restartModelBuilder.initType, restartModelBuilder.advertisingId,
                        initRestartDatetime, payload, appKey);
            }
            return restartModelBuilder.build();
        }
        return new RestartModelBuilder(sdkComponent, advertisingId, SdkInitModel.Type.RESTART).build();
    }

    private void onRestartSdkSuccess(ApiConnectionManager.ApiResponse response) {
        AbxLog.d("Restart SDK API connect success!!", true);
        resumeSdk(true);
    }

    private void onRestartSdkFailure(Throwable e) {
        AbxLog.w("Restart SDK API connect failed!!", true);
        resumeSdk(false);
    }


    /**
     * Mirrors restartSdk with a DELETE request. Success runs clearSdkData(true) and failure runs
     * clearSdkData(false), so local data is cleared even when the server was not reached, unless
     * the guard in clearSdkData stops it. An exception while building or sending clears nothing.
     */
    @Override
    public Result<Empty> deleteSdk(String advertisingId) {

        SdkInitModel apiModel;
        try {
            RestartModelBuilder restartModelBuilder = new RestartModelBuilder(sdkComponent, advertisingId, SdkInitModel.Type.DELETE);
            apiModel = restartModelBuilder.build();
            AbxLog.d(apiModel.getJson().toString(4), true);
            AbxLog.d(apiModel.getUrl(), true);
            HttpRequestBuilder requestBuilder = new HttpRequestBuilder(preferences, context)
                    .post(apiModel);

            boolean succeeded = new ApiConnectionManager<>().execute(requestBuilder)
                    .onSuccess(r -> onDeleteUserDataSuccess(r))
                    .onFailure(e -> onDeleteUserDataFailure(e))
                    .isSucceeded();

            return succeeded ? Success.empty() : Error.of("Delete API Request Error");

        } catch (Exception e) {
            AbxLog.e("Delete API Request Error: ", e, true);
            return Error.of(e);
        }

    }

    private void onDeleteUserDataSuccess(ApiConnectionManager.ApiResponse response) {
        AbxLog.d("Delete User Data API connect success!!", true);
        clearSdkData(true);
    }

    private void onDeleteUserDataFailure(Throwable e) {
        AbxLog.w("Delete User Data API connect failed!!", true);
        clearSdkData(false);
    }

    /**
     * Each call makes a new scheduler and registers a callback for Wi-Fi transport only.
     * onAvailable starts the scheduler's repeat, and onLost cancels it.
     */
    @Override
    public void registerWifiCallback() {
        wifiScheduler = new WifiRepeatScheduler(preferences);

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = null;

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest request = builder.build();

        networkCallback
                = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                wifiScheduler.startRepeat();
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                AbxLog.d("SKB:: Wifi is disconnected! Cancel repeat.", true);
                wifiScheduler.cancelRepeat();
            }
        };
        connectivityManager.registerNetworkCallback(request, networkCallback);

    }

    /**
     * For the first open: waits up to 10 s for the install referrer, then asks the server for the
     * deeplink that it holds for this install and hands it to the DeferredDeeplinkObservable
     * observers. The wait blocks, so the caller runs this off the Controller's executor.
     */
    @Override
    public void requestDeferredDeeplink() {
        InstallReferrerInfo referrerInfo = new InstallReferrerInfo(context);
        CountDownLatch latch = new CountDownLatch(1);
        try {
            InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(new InstallReferrerListener(referrerInfo, client, latch));
            // The await's return value is ignored. After the timeout, or after an exception here,
            // the request goes on with whatever the listener had put into referrerInfo by then.
            latch.await(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            AbxLog.e("InstallReferrer error: ", e, true);
        }

        try {
            // The body is the common model plus the four referrer fields.
            JSONObject body = new CommonModelBuilder(preferences, context, deviceInfo).build().getJson();
            body.put("referrer", referrerInfo.referrer);
            body.put("tracking_id", referrerInfo.trackingId);
            body.put("click_timestamp", referrerInfo.clickTimestamp);
            body.put("install_timestamp", referrerInfo.installTimestamp);
            HttpRequestBuilder requestBuilder = new HttpRequestBuilder(preferences, context);
            requestBuilder.url = String.format(SdkConstants.deferredDeeplinkUrl, preferences.getString(PreferenceKey.STRING_APPKEY, null));
            requestBuilder.requestMethod = HttpConnectionUtils.RequestMethod.POST;
            requestBuilder.body = body.toString();

            new ApiConnectionManager<Void>(new ApiConnectionManager.ResponseListener<Void>() {
                @Override
                public void onSuccess(String response, int responseCode, Void obj) {
                    String deeplink = null;
                    try {
                        // optString with a null fallback gives null for a missing key, and
                        // convertNullStringToNull is applied on top. Only a non-empty result
                        // reaches the observers, so an absent deeplink notifies no one.
                        deeplink = CommonUtils.convertNullStringToNull(new JSONObject(response).optString("deeplink", null));
                    } catch (JSONException e) {
                        AbxLog.e(e, true);
                    }
                    if (!CommonUtils.isNullOrEmpty(deeplink)) {
                        DeferredDeeplinkObservable.Holder.INSTANCE.notifyObservers(deeplink);
                    }
                }

                @Override
                public void onFailure(int responseCode, Void obj) {
                    AbxLog.d("Deferred deeplink request failed: " + responseCode, true);
                }
            }, null).handleDeeplinkResponse(requestBuilder);
        } catch (JSONException e) {
            AbxLog.e("Deferred deeplink request error: ", e, true);
        }
    }

    /**
     * shutdown lets already queued tasks run but refuses new ones, so later in-app calls see
     * isShutdown. The DAO's database is closed right after.
     */
    @Override
    public void shutdownInAppMessage() {
        if (inAppMessageExecutor != null) {
            inAppMessageExecutor.shutdown();
        }
        inAppMessageDao.dbHelper.getWritableDatabase().close();
    }

    @Override
    public void resetFrequencyCapPerSession() {
        // Skipped silently when the executor is null or shut down. Otherwise the reset runs after
        // any in-app work already queued.
        if (inAppMessageExecutor == null || inAppMessageExecutor.isShutdown()) {
            return;
        }
        inAppMessageExecutor.submit(this::resetFrequencyCapPerSessionQuery);
    }

    @Override
    public void flushAndUploadEvents() {
        // Does nothing without an EventBuffer.
        Observable.of(sdkComponent::getEventBuffer).ifPresent(EventBuffer::flushAndUpload);
    }

    /**
     * The completion reaches either the buffer's upload or the missing-buffer error, never
     * both.
     */
    @Override
    public void uploadAllEvents(Completion<Result<Empty>> completion) {
        Optional<EventBuffer> observation = Observable.of(sdkComponent::getEventBuffer).ifPresent(eventBuffer -> {
            eventBuffer.upload(completion);
        });
        // ifPresent returns an Optional whose value stays null when there is no buffer, and that
        // null is what selects the error path.
        if (observation.value == null) {
            rejectMissingEventBuffer(completion);
        }
    }

    /**
     * Posts the GDPR model. Either outcome sets LONG_GDPR_FORGETME to 1.
     * LONG_GDPR_FORGETME_SERVER_SYNC is 1 on success and 0 on failure, which records whether the
     * server was told. An exception while building or connecting is only logged, and save runs in
     * every case.
     */
    @Override
    public void requestGdprForgetMe() {
        try {
            ApiConnectionManager<NetworkClient> connectionManager = new ApiConnectionManager<>(new ApiConnectionManager.ResponseListener<NetworkClient>() {
                @Override
                public void onSuccess(String response, int responseCode, NetworkClient store) {
                    AbxLog.d("GDPR connect success!!", true);
                    store.update(new DataUpdateRequest(PreferenceKey.LONG_GDPR_FORGETME, 1L, 5, getClass().getName(), true));
                    store.update(new DataUpdateRequest(PreferenceKey.LONG_GDPR_FORGETME_SERVER_SYNC, 1L, 5, getClass().getName(), true));
                }

                @Override
                public void onFailure(int responseCode, NetworkClient store) {
                    AbxLog.d("GDPR connect failed!! responseCode : " + responseCode, true);
                    store.update(new DataUpdateRequest(PreferenceKey.LONG_GDPR_FORGETME, 1L, 5, getClass().getName(), true));
                    store.update(new DataUpdateRequest(PreferenceKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L, 5, getClass().getName(), true));
                }
            }, preferences);

            GdprModel gdprmodel = new GdprModelBuilder(preferences).build();
            AbxLog.d("GDPRModel : " + gdprmodel.getJson().toString(4), true);
            HttpRequestBuilder requestBuilder = new HttpRequestBuilder(preferences, context)
                    .post(gdprmodel);
            connectionManager.connect(requestBuilder);
        } catch (Exception e) {
            AbxLog.e("GDPR Request Error: ", e, true);
        }
        preferences.save();
    }

    @Override
    public void uploadEventsIfReady() {
        // Does nothing without an EventBuffer.
        Observable.of(sdkComponent::getEventBuffer).ifPresent(eventBuffer -> eventBuffer.upload());
    }

    @Override
    public void applySelvedexConfig() {
        // Reloads the shared SelvedexConfig from the values now in preferences.
        SelvedexConfig.Holder.INSTANCE.apply(preferences);
    }

    private void setInAppDialog(InAppMessageDialog layout) {
        this.inAppDialog = layout;
    }

    /**
     * Dismisses the dialog only if it is showing and owned by the given activity, but forgets the
     * stored dialog whenever one is set. For example, a call from activity B while A's dialog
     * shows leaves the dialog on screen and sets inAppDialog to null.
     */
    @Override
    public void dismissInAppMessage(Activity activity) {
        if (inAppDialog != null) {
            if (inAppDialog.isShowing()) {
                if (activity != null && activity.equals(inAppDialog.getOwnerActivity())) {
                    inAppDialog.dismiss();
                }
            }
            inAppDialog = null;
        }
    }

    /**
     * Fails fast when the DAO or the executor is missing. Otherwise the load runs on the in-app
     * executor, and the result is reported from there.
     */
    @Override
    public void getAllInAppMessages(Completion<Result<List<DfnInAppMessage>>> completion) {

        if (inAppMessageDao == null) {
            completion.handle(Error.of("InAppMessageDAO is null!"));
            return;
        }

        if (inAppMessageExecutor == null || inAppMessageExecutor.isShutdown()) {
            completion.handle(Error.of("inAppMessageExecutorService is null or shutdowned"));
            return;
        }

        inAppMessageExecutor.submit(() -> loadInAppMessages(completion));
    }

    /**
     * Reads every InAppMessage row and builds one DfnInAppMessage per row, adding image info for
     * both orientations and the campaign's triggers from the DAO. The cursor is closed on both the
     * success path and the exception path. The completion is called once, with either the full
     * list or Error.of for the first exception; it never gets a partial list.
     */
    private void loadInAppMessages(Completion<Result<List<DfnInAppMessage>>> completion) {

        Result<List<DfnInAppMessage>> result;
        Cursor inAppMessageCursor = null;

        try {
            List<DfnInAppMessage> dfnInAppMessages = new ArrayList<>(); // data를 담기위해 사용되는 리스트

            SQLiteDatabase db = inAppMessageDao.dbHelper.getReadableDatabase();
            String[] inApp_column_names = {"CampaignId"
                    , "PortraitAvailable"
                    , "LandscapeAvailable"
                    , "TimezoneOffset"
                    , "TimezoneType"
                    , "Type"
                    , "Layout"
                    , "html"
                    , "BgStyleBgColor"
                    , "BgStyleOverlayColor"
                    , "ContentsText"
                    , "ContentsButtons"
                    , "DefaultCloseButtonColor"
                    , "DefaultCloseButtonBgColor"
                    , "StickyBannerOption"
                    , "ScrollableImageOption"
                    , "StartDateTime"
                    , "EndDateTime"
                    , "ExternalAttr"
                    , "ExtConfig"};

            inAppMessageCursor = db.query("InAppMessage",
                    inApp_column_names,
                    null,
                    null,
                    null,
                    null,
                    null);

            // An empty table gives an empty list, not an error.
            while (inAppMessageCursor.moveToNext()) {
                String campaignId = inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("CampaignId"));
                HashMap<String, Object> portraitDataHashMap = inAppMessageDao.getImageInfo(campaignId, "portrait", false);
                HashMap<String, Object> landscapeDataHashMap = inAppMessageDao.getImageInfo(campaignId, "landscape", false);
                // clickAction comes only from the portrait image info; the landscape info supplies
                // only its bitmap, URL and download flag.
                String clickAction = null;
                if (null != portraitDataHashMap) {
                    clickAction = (String) portraitDataHashMap.get("clickAction");
                }

                DfnInAppMessage dfnInAppMessage =
                        new DfnInAppMessage(campaignId
                                , inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("Type"))
                                , inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("Layout"))
                                , null == portraitDataHashMap ? null : (Bitmap) portraitDataHashMap.get("imageBitmap")
                                , null == portraitDataHashMap ? null : (String) portraitDataHashMap.get("imageURL")
                                , null == portraitDataHashMap ? null : (Boolean) portraitDataHashMap.get("isDownLoaded")
                                , null == landscapeDataHashMap ? null : (Bitmap) landscapeDataHashMap.get("imageBitmap")
                                , null == landscapeDataHashMap ? null : (String) landscapeDataHashMap.get("imageURL")
                                , null == landscapeDataHashMap ? null : (Boolean) landscapeDataHashMap.get("isDownLoaded")
                                , clickAction
                                , inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("BgStyleBgColor"))
                                , inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("BgStyleOverlayColor"))
                                , inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("ContentsText"))
                                , inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("ContentsButtons"))
                                , inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("DefaultCloseButtonColor"))
                                , inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("DefaultCloseButtonBgColor"))
                                , inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("StickyBannerOption"))
                                , inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("ScrollableImageOption"))
                                , inAppMessageCursor.getLong(inAppMessageCursor.getColumnIndex("StartDateTime"))
                                , inAppMessageCursor.getLong(inAppMessageCursor.getColumnIndex("EndDateTime"))
                                , CommonUtils.convertNullStringToNull(inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("ExternalAttr")))
                                , CommonUtils.convertNullStringToNull(inAppMessageCursor.getString(inAppMessageCursor.getColumnIndex("ExtConfig")))
                                , inAppMessageDao.getTriggers(campaignId)
                        );
                dfnInAppMessages.add(dfnInAppMessage);
            }
            inAppMessageCursor.close();
            result = Success.of(dfnInAppMessages);
        } catch (Exception e) {
            if (inAppMessageCursor != null) {
                inAppMessageCursor.close();
            }
            result = Error.of(e);
        }
        completion.handle(result);
    }

    /**
     * Requires the in-app active flag to be 1. The connection runs as a task on the in-app
     * executor, and the listener submits the insert of the response to that same executor, so with
     * one worker thread the insert starts only after the connect task has finished. The completion
     * gets Success after insertApiResponse, or an error for a failed connection, a shut executor
     * or an exception.
     */
    @Override
    public void fetchInAppMessages(Completion<Result<Empty>> completion) {

        if (1L != preferences.getLong(PreferenceKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1L)) { // if not inAppMessageActive
            completion.handle(Error.of("InAppMessage is not active!"));
            return;
        }

        AbxLog.d("inAppMessageApiConnection start ::: ", true);
        try {
            ApiConnectionManager<InAppMessageDao> connectionManager = new ApiConnectionManager<>(new ApiConnectionManager.ResponseListener<InAppMessageDao>() {
                @Override
                public void onSuccess(String response, int responseCode, InAppMessageDao dao) {
                    AbxLog.d("Terminated inAppMessageApiConnection", true);
                    AbxLog.d("inAppMessageApiConnection connectSuccess !! response: " + response, true);

                    // The executor is checked again because clearSdkData or shutdownInAppMessage
                    // may have shut it between the request and the response.
                    if (null == inAppMessageExecutor) {
                        AbxLog.d("inAppMessageExecutorService is null", true);
                        return;
                    }

                    if (null == completion) {
                        AbxLog.d("completion is null", true);
                        return;
                    }
                    if (inAppMessageExecutor.isShutdown()) {
                        completion.handle(Error.of("inAppMessageExecutorService is shutdowned"));
                        return;
                    }

                    inAppMessageExecutor.submit(() -> {
                        try {
                            dao.insertApiResponse(response);
                            completion.handle(Success.empty());
                        } catch (Exception e) {
                            AbxLog.d("inserApiResponse2Table jsonerror : " + e, true);
                            completion.handle(Error.of(e));
                        }
                    });

                }

                @Override
                public void onFailure(int responseCode, InAppMessageDao dao) {
                    AbxLog.d("Terminated inAppMessageApiConnection", true);
                    AbxLog.d("inAppMessageApiConnection connectFail !! ", true);

                    if (null == completion) {
                        AbxLog.d("completion is null", true);
                        return;
                    }
                    completion.handle(Error.of("inAppMessageApiConnection connectFail !!"));
                }
            }, inAppMessageDao);

            // The builder gets an empty JSONArray.
            ApiRequestModel apiRequestModel = new ApiRequestModelBuilder(preferences, context, deviceInfo, sdkComponent, new JSONArray()).build();
            AbxLog.d("inAppMessageRequest: " + apiRequestModel.getJson().toString(4), true);
            AbxLog.d("inAppMessageRequest: " + SdkConstants.inAppMessageUrl, true);
            String token = preferences.getString(PreferenceKey.STRING_IN_APP_MESSAGE_TOKEN, null);
            HashMap<String, String> headerField = new HashMap<>();
            // The stored token is sent as the Authorization header only when one is present.
            if (token != null) {
                headerField.put("Authorization", token);
            }
            HttpRequestBuilder requestBuilder = new HttpRequestBuilder(preferences, context);
            requestBuilder.headers = headerField;
            HttpRequestBuilder apiRequest = requestBuilder.post(apiRequestModel);

            // This check comes after the request is built, so a shut executor is reported through
            // the completion instead of through a refused submit.
            if (null == inAppMessageExecutor || inAppMessageExecutor.isShutdown()) {
                AbxLog.d("inAppMessageExecutorService is null or shutdowned", true);
                completion.handle(Error.of("inAppMessageExecutorService is null or shutdowned"));
                return;
            }

            inAppMessageExecutor.submit(() -> connectionManager.connect(apiRequest));

        } catch (JSONException e) {
            AbxLog.e("inAppMessageApiConnection Request Error: ", e, true);
            completion.handle(Error.of(e));
        }
    }

    @Override
    public void deleteAllInAppMessages() {

        if (inAppMessageDao == null) { // not initialized
            return;
        }

        if (null == inAppMessageExecutor || inAppMessageExecutor.isShutdown()) {
            return;
        }

        inAppMessageExecutor.submit(this::deleteAllInAppMessageData);

    }

    /**
     * Empties the rows of each in-app table but keeps the tables, unlike clearSdkData, which drops
     * them. It then stores 0 as the minutes to expiry and null as the checksum. The first
     * exception is printed and skips every later step, including those preference resets.
     */
    private void deleteAllInAppMessageData() {
        try {
            inAppMessageDao.deleteAllInAppMessage();
            SQLiteDatabase db = inAppMessageDao.dbHelper.getWritableDatabase();
            AbxLog.d("deleteAllImageTable: Deleted row count = " + db.delete("Image", null, null), true);
            inAppMessageDao.deleteAllAvailableTimeTable();
            inAppMessageDao.deleteAllTriggers();
            inAppMessageDao.deleteAllTriggers();
            AbxLog.d("deleteAllCurrentFrequencyCapTable: Deleted row count = " + db.delete("CurrentFrequency", null, null), true);
            inAppMessageDao.dataStore.update(new DataUpdateRequest(PreferenceKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, 0, 5, InAppMessageDao.class.getName(), true));
            inAppMessageDao.dataStore.update(new DataUpdateRequest(PreferenceKey.STRING_IN_APP_MESSAGE_CHECKSUM, null, 5, InAppMessageDao.class.getName(), true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null where clause updates every CurrentFrequency row, so each campaign's per-session count
     * starts again at 0.
     */
    private void resetFrequencyCapPerSessionQuery() {
        SQLiteDatabase db = inAppMessageDao.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CurrentFrequencyCapPerSession", 0);

        long result = db.update("CurrentFrequency", values, null, null);
        if(result == -1){
            AbxLog.d("resetFrequencyCapPerSessionQuery: resetFrequencyCapPerSession Fail!", true);
        } else {
            AbxLog.d("resetFrequencyCapPerSessionQuery: resetFrequencyCapPerSession SUCCESS", true);
        }
    }

    private void setInAppDialogReplace(InAppMessageDialog layout) {
        this.inAppDialog = layout;
    }

    /**** For ActionHistory ****/
    @Override
    public void clearAllActionHistoryInLocalDB() {
        if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
            actionHistoryExecutor.submit(this::clearActionHistoryLocal);
        }
    }

    @Override
    public void getActionHistory(int size, int offset, List<String> actionTypes, Completion<Result<List<ActionHistory>>> completion) {
        if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
            actionHistoryExecutor.submit(() -> loadActionHistoryPage(completion, size, offset, actionTypes));
            return;
        }
        completion.handle(Error.of("actionHistoryExecutor is not available now!"));
    }

    @Override
    public void getActionHistoryByTypes(List<String> actionTypes, Completion<Result<List<ActionHistory>>> completion) {
        if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
            actionHistoryExecutor.submit(() -> queryActionHistoryByTypes(completion, actionTypes));
            return;
        }
        completion.handle(Error.of("actionHistoryExecutor is not available now!"));
    }

    @Override
    public void deleteAllActionHistory(String token, ActionHistoryIdType idType, Completion<Result<Empty>> completion) {
        if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
            actionHistoryExecutor.submit(() -> deleteAllActionHistoryEntries(completion, idType, token));
            return;
        }
        completion.handle(Error.of("actionHistoryExecutor is not available now!"));
    }

    @Override
    public void fetchActionHistoryFromServer(String token, ActionHistoryIdType idType, List<String> actionTypes,
            Completion<Result<List<ActionHistory>>> completion) {
        if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
            actionHistoryExecutor.submit(() -> fetchActionHistory(idType, actionTypes, token, completion));
            return;
        }
        completion.handle(Error.of("actionHistoryExecutor is not available now!"));
    }

    @Override
    public void deleteActionHistory(String token, String historyId, long timeStamp, Completion<Result<Empty>> completion) {
        if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
            actionHistoryExecutor.submit(() -> deleteActionHistoryEntry(token, historyId, timeStamp, completion));
            return;
        }
        completion.handle(Error.of("actionHistoryExecutor is not available now!"));
    }

    @Override
    public void clearSyncedActionHistory(Completion<Result<Empty>> completion) {
        if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
            actionHistoryExecutor.submit(() -> clearSyncedHistory(completion));
            return;
        }
        completion.handle(Error.of("actionHistoryExecutor is not available now!"));
    }

    @Override
    public void savePushNotification(String notificationJson) {
        if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
            actionHistoryExecutor.submit(() -> savePushNotificationHistory(notificationJson));
        }
    }

    /**
     * A failure is only logged.
     */
    private void saveLastServerTimeStamp(Long serverTimeStamp) {
        AbxLog.d("getLastServerTimeStamp : " + serverTimeStamp, true);
        try {
            actionHistoryDao.database.saveLastServerTimeStamp(serverTimeStamp);
        } catch (Exception e) {
            AbxLog.e("saveLastServerTimeStamp failed: ", e, true);
        }
    }

    /**
     * Passes on whatever result clearSyncedHistory returns, an error included.
     */
    private void clearSyncedHistory(Completion<Result<Empty>> completion) {
        completion.handle(actionHistoryDao.clearSyncedHistory());
    }

    private void queryActionHistoryByTypes(Completion<Result<List<ActionHistory>>> completion, List<String> actionTypes) {
        Result<List<ActionHistory>> result;
        try {
            result = Success.of(actionHistoryDao.database.getActionHistoriesByType(actionTypes));
        } catch (Exception e) {
            // A SQLite failure is reported as SQLITE_QUERY_ERROR, not as the exception itself.
            result = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
        }
        completion.handle(result);
    }

    private void loadActionHistoryPage(Completion<Result<List<ActionHistory>>> completion, int size, int offset, List<String> actionTypes) {
        Result<List<ActionHistory>> result;
        try {
            // getActionHistories takes offset before size, the reverse of the order this method
            // receives them.
            result = Success.of(actionHistoryDao.database.getActionHistories(offset, size, actionTypes));
        } catch (Exception e) {
            result = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
        }
        completion.handle(result);
    }

    /**
     * The "1" where clause deletes every row, so the logged count is the number of rows removed.
     * The result is only logged, and no caller is told.
     */
    private void clearActionHistoryLocal() {
        Result<Empty> result;
        try {
            AbxLog.d("clearAllActionHistoryInLocalDB: Deleted row count = "
                    + actionHistoryDao.database.getWritableDatabase().delete("ActionHistory", "1", null), true);
            result = Success.empty();
        } catch (Exception e) {
            result = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
        }
        result.onSuccess(empty -> AbxLog.d("clearAllActionHistoryInLocalDB onSuccess!", true))
                .onFailure(e -> AbxLog.d("clearAllActionHistoryInLocalDB onFailure: " + e.getMessage(), true));
    }

    /**
     * The token is sent as the Authorization header. A missing or non-array "histories"
     * value becomes an empty array, so the completion gets an empty list instead of an error.
     * Fetched entries are saved locally before the list is returned.
     */
    private void fetchActionHistory(ActionHistoryIdType idType, List<String> actionTypes, String token, Completion<Result<List<ActionHistory>>> completion) {
        HashMap<String, String> headerField = new HashMap<>();

        ActionHistoryFetchRequest actionHistoryApiModel = new ActionHistoryListBuilder(preferences, context, deviceInfo, sdkComponent, idType, actionTypes, 0, 0, 0L).build();
        try {
            AbxLog.d(actionHistoryApiModel.getJson().toString(4), true);
            AbxLog.d(SdkConstants.actionHistoryListUrl, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (token != null) {
            headerField.put("Authorization", token);
        }
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder(preferences, context);
        requestBuilder.headers = headerField;
        HttpRequestBuilder apiRequest = requestBuilder.post(actionHistoryApiModel);

        ApiConnectionManager<ActionHistoryManager> connectionManager
                = new ApiConnectionManager<>(new ApiConnectionManager.ResponseListener<ActionHistoryManager>() {
            @Override
            public void onSuccess(String response, int responseCode, ActionHistoryManager actionHistoryDao) {
                // A null completion only logs. An empty body reports NULL_RESPONSE_ERROR without
                // touching the local database.
                if (null == completion) {
                    AbxLog.d("completion is null", true);
                } else if (CommonUtils.isNullOrEmpty(response)) {
                    completion.handle(ActionHistoryError.NULL_RESPONSE_ERROR.getError());
                } else {
                    JSONArray action_his = new JSONArray();
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        action_his = responseJson.optJSONArray("histories");
                    } catch (JSONException e) {
                        AbxLog.e(e, true);
                    }
                    if (action_his == null) {
                        action_his = new JSONArray();
                    }
                    AbxLog.d(action_his.toString(), true);
                    // The fetched entries are saved before they are converted, so the local
                    // database holds them whatever the caller does with the list.
                    actionHistoryDao.saveHistories(action_his);

                    List<ActionHistory> histories = new ArrayList<>();
                    for (int idx = 0; idx < action_his.length(); idx++) {
                        // optJSONObject gives null for a non-object entry, and that null is passed
                        // to fromJSONObject unchanged.
                        histories.add(ActionHistory.fromJSONObject(action_his.optJSONObject(idx), true));
                    }

                    completion.handle(Success.of(histories));
                }
            }

            @Override
            public void onFailure(int responseCode, ActionHistoryManager actionHistoryDao) {
                if (null == completion) {
                    AbxLog.d("completion is null", true);
                } else {
                    completion.handle(ActionHistoryError.SYNC_SERVER_ERROR.getError());
                }
            }
        }, actionHistoryDao);

        // After request returns, the stored last server timestamp is read and written back through
        // saveLastServerTimeStamp. A failure in either step only logs.
        connectionManager.request(apiRequest);

        Result<Long> lastServerTimeStamp;
        try {
            lastServerTimeStamp = Success.of(actionHistoryDao.database.getLastServerTimestamp());
        } catch (Exception e) {
            lastServerTimeStamp = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
        }
        lastServerTimeStamp
                .onSuccess(serverTimeStamp -> saveLastServerTimeStamp(serverTimeStamp))
                .onFailure(e -> AbxLog.d("getLastServerTimeStamp failed!", true));
    }

    /**
     * The local synced history is cleared first, and a local failure stops the method before any
     * request is made. The remote DELETE then blocks on execute, and its outcome decides the
     * completion: Success or DELETE_REMOTE_DB_FAIL_ERROR. The local deletion stays when the remote
     * one fails.
     */
    private void deleteAllActionHistoryEntries(Completion<Result<Empty>> completion, ActionHistoryIdType idType, String token) {
        Result<Empty> localDeleteResult = actionHistoryDao.clearSyncedHistory();
        if(!localDeleteResult.isSucceeded()) {
            completion.handle(ActionHistoryError.SQLITE_QUERY_ERROR.getError());
            return;
        }

        ActionHistoryRequest actionHistoryApiModel = null;
        try {
            // The builder gets idType with a null history id and 0L, while the single-entry delete
            // below passes a null idType with an id and a timestamp.
            actionHistoryApiModel = new ActionHistoryModelBuilder(preferences, context, deviceInfo, sdkComponent, idType, null, 0L).build();
        } catch (Exception e) {
            completion.handle(Error.of(e));
            return;
        }

        if (actionHistoryApiModel == null) {
            completion.handle(ActionHistoryError.NULL_ACTION_HISTORY_API_MODEL_ERROR.getError());
            return;
        }

        HashMap<String, String> headerField = new HashMap<>();
        if (token != null) {
            headerField.put("Authorization", token);
        }
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder(preferences, context);
        requestBuilder.headers = headerField;
        HttpRequestBuilder apiRequest = requestBuilder.delete(actionHistoryApiModel);

        try {
            AbxLog.d(actionHistoryApiModel.getJson().toString(4), true);
            AbxLog.d(actionHistoryApiModel.getUrl(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean succeeded = new ApiConnectionManager<>().execute(apiRequest)
                .onSuccess(r -> AbxLog.d("deleteAllActionHistory connect success!!", true))
                .onFailure(e -> AbxLog.d("deleteAllActionHistory connect failed!!", true))
                .isSucceeded();

        completion.handle(succeeded ? Success.empty() : ActionHistoryError.DELETE_REMOTE_DB_FAIL_ERROR.getError());
    }

    /**
     * Deletes the one local entry by history id and timestamp, then sends a DELETE for it, and the
     * listener reports Success or DELETE_REMOTE_DB_FAIL_ERROR. The local deletion stays either
     * way. A local failure or a model-building failure is reported before any request is made.
     */
    private void deleteActionHistoryEntry(String token, String historyId, long timeStamp, Completion<Result<Empty>> completion) {
        Result<Empty> localDeleteResult;
        try {
            actionHistoryDao.database.deleteActionHistory(historyId, timeStamp);
            localDeleteResult = Success.empty();
        } catch (Exception e) {
            localDeleteResult = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
        }
        if(!localDeleteResult.isSucceeded()) {
            completion.handle(ActionHistoryError.SQLITE_QUERY_ERROR.getError());
            return;
        }

        ActionHistoryRequest actionHistoryApiModel = null;
        try {
            actionHistoryApiModel = new ActionHistoryModelBuilder(preferences, context, deviceInfo, sdkComponent, null, historyId, timeStamp).build();
        } catch (Exception e) {
            completion.handle(Error.of(e));
            return;
        }

        if (actionHistoryApiModel == null) {
            completion.handle(ActionHistoryError.NULL_ACTION_HISTORY_API_MODEL_ERROR.getError());
            return;
        }

        HashMap<String, String> headerField = new HashMap<>();
        if (token != null) {
            headerField.put("Authorization", token);
        }

        try {
            AbxLog.d(actionHistoryApiModel.getJson().toString(4), true);
            AbxLog.d(actionHistoryApiModel.getUrl(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestBuilder requestBuilder = new HttpRequestBuilder(preferences, context);
        requestBuilder.headers = headerField;
        HttpRequestBuilder apiRequest = requestBuilder.delete(actionHistoryApiModel);

        ApiConnectionManager<Void> connectionManager = new ApiConnectionManager<>(new ApiConnectionManager.ResponseListener<Void>() {
            @Override
            public void onSuccess(String response, int responseCode, Void input) {
                AbxLog.d("deleteActionHistory connect success!!", true);
                if (null == completion) {
                    AbxLog.d("completion is null", true);
                } else {
                    completion.handle(Success.empty());
                }

            }

            @Override
            public void onFailure(int responseCode, Void input) {
                AbxLog.w("deleteActionHistory connect failed!!", true);
                if (null == completion) {
                    AbxLog.d("completion is null", true);
                } else {
                    completion.handle(ActionHistoryError.DELETE_REMOTE_DB_FAIL_ERROR.getError());
                }
            }
        }, null);
        connectionManager.request(apiRequest);
    }

    /**
     * Builds a PUSH_ANDROID history entry from a push payload and inserts it. The text comes from
     * custom_alert under the full current language, then under its first two characters, then from
     * the top-level "alert". With none of these, every text field is "". For example, a language
     * "pt-BR" with only a "pt" entry uses the "pt" texts. A missing custom_alert, a language
     * shorter than two characters, or any other exception only prints the stack trace, and nothing
     * is inserted.
     */
    private void savePushNotificationHistory(String notificationJson) {
        try {
            JSONObject messageJson = new JSONObject(notificationJson);
            JSONObject customAlert = messageJson.getJSONObject("custom_alert");
            String curLang = CommonUtils.getLanguage(actionHistoryDao.context);

            JSONObject target = new JSONObject();

            if (customAlert.has(curLang)) {
                target = customAlert.getJSONObject(curLang);
            } else if (customAlert.has(curLang.substring(0, 2))) {
                target = customAlert.getJSONObject(curLang.substring(0, 2));
            } else if (messageJson.has("alert")) {
                target = messageJson.getJSONObject("alert");
            }

            String title = target.optString("title");
            String body = target.optString("body");
            String image = target.optString("img");
            String largeIcon = target.optString("large_icon");

            String bigTextTitle = target.optString("big_text_title");
            String bigTextBody = target.optString("big_text_body");
            String summaryText = target.optString("summary_text");

            String campaignId = messageJson.optString("abx:gf:campaign_id");
            String stepId = messageJson.optString("abx:gf:step_id");
            String cycleTime = messageJson.optString("abx:gf:cycle_time");
            long notificationId = messageJson.optLong("notification_id");

            // optLong gives 0 when notification_id is missing, so every such push gets the id
            // "PUSH_ANDROID::0".
            String historyId = "PUSH_ANDROID::" + notificationId;
            String actionType = "PUSH_ANDROID";
            int campaignRevisionNo = messageJson.optInt("abx:gf:campaign_revision_no");

            JSONObject deepLinkJson = messageJson.optJSONObject("deep_link_json");
            String deepLinkUrl = messageJson.optString("deep_link_url");

            String groupCode = "";
            // The time is taken when the entry is saved, not when the push was sent. The group
            // code is empty, and both flags passed at the end of the insert are false.
            long timeStamp = System.currentTimeMillis();

            ActionContent actionContent = new ActionContent(notificationId, title, null, body
                    , bigTextTitle, bigTextBody, summaryText, largeIcon, image, deepLinkJson, deepLinkUrl
                    , false, null, new ArrayList<>());
            actionHistoryDao.database.insertActionHistory(historyId, actionType, actionContent.getJson().toString()
                    , timeStamp, campaignId
                    , campaignRevisionNo, stepId, cycleTime, groupCode, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the in-app executor, so it is ordered after an earlier updateCurrentActivity. The
     * field is cleared only if it still holds this activity: if A is released after B became
     * current, B stays.
     */
    @Override
    public void releaseActivity(Activity activity) {
        if (inAppMessageExecutor != null && !inAppMessageExecutor.isShutdown()) {
            inAppMessageExecutor.submit(() -> clearActivityIfMatches(activity));
        }
    }

    @Override
    public void updateCurrentActivity(Activity activity) {
        // Queued on the same executor as the show tasks; once that executor is shut down, the
        // update is dropped.
        if (inAppMessageExecutor != null && !inAppMessageExecutor.isShutdown()) {
            inAppMessageExecutor.submit(() -> setCurrentActivity(activity));
        }
    }

    private void setCurrentActivity(Activity activity){
        this.currentActivity = activity;
    }

    private void clearActivityIfMatches(Activity activity){
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

}
