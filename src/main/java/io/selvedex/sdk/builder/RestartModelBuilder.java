/*
 * Builds the restart, initialize or delete request. The constructor takes the network client,
 * context and device info from the component; if the component cannot supply them, the error is
 * only logged and those fields stay null. `build()` settles the advertising id first, then reads
 * every identity field from the store, and takes one timestamp for the whole request. For an
 * initialize it also stores that time and a new open id, and it packs the common data and a
 * first-open event, made by EventModelBuilder, into the payload. The other types get an empty
 * payload.
 */
package io.selvedex.sdk.builder;

import android.content.Context;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.SdkComponent;
import io.selvedex.sdk.device.DeviceInfoProvider;
import io.selvedex.sdk.domain.model.CommonModel;
import io.selvedex.sdk.domain.model.DeviceIdentity;
import io.selvedex.sdk.domain.model.SdkInitModel;
import io.selvedex.sdk.event.DataStoreProvider;
import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.record.EventRecord;
import io.selvedex.sdk.repository.NetworkClient;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a restart, initialize or delete request from the stored ids. An initialize request
 * carries a first-open event, and its time and open id are stored so a retry sends the same.
 */
public class RestartModelBuilder {

    /**
     * Takes the advertising id the caller gave, or the stored one when none was given.
     */
    public class AdvertisingIdLoader {
        /**
         * A non-empty id from the caller is written to the store, so the identity that `build()`
         * reads afterwards carries it. With no id given, the stored ADID is used, and it may be
         * null.
         */
        public String load() {
            if (CommonUtils.isNullOrEmpty(advertisingId)) {
                advertisingId = networkClient.getString(PreferenceKey.STRING_ADID, null);
            } else {
                networkClient.update(new DataUpdateRequest(PreferenceKey.STRING_ADID, advertisingId, 5, RestartModelBuilder.class.getName(), true));
            }
            return advertisingId;
        }
    }

    /**
     * Inner class instance, so it reads and replaces this builder's `advertisingId`.
     */
    public final AdvertisingIdLoader advertisingIdLoader = new AdvertisingIdLoader();
    public DeviceInfoProvider deviceInfo;
    public NetworkClient networkClient;
    public Context context;
    public final SdkInitModel.Type initType;
    /**
     * Starts as the caller's value; after `load()` it holds whichever id was chosen, and that is
     * passed on as the model's advertising id.
     */
    public String advertisingId;

    /**
     * Context, client and device info are read inside one try block, so a failure on any of them
     * leaves that field and the ones after it null.
     */
    public RestartModelBuilder(SdkComponent sdkComponent, String advertisingId, SdkInitModel.Type initType) {
        this.advertisingId = advertisingId;
        this.initType = initType;
        try {
            this.networkClient = sdkComponent.getNetworkClient();
            this.context = sdkComponent.getContext();
            this.deviceInfo = sdkComponent.getDeviceInfoProvider();
        } catch (SdkComponent.ComponentException e) {
            AbxLog.e(e, true);
        }
    }

    /**
     * Writes the open id to the store; `build()` calls it for an initialize.
     */
    public void setLastOpenId(String lastOpenId) {
        networkClient.update(new DataUpdateRequest(PreferenceKey.STRING_LAST_OPEN_ID, lastOpenId, 5, RestartModelBuilder.class.getName(), true));
    }

    public SdkInitModel build() {
        // Must come before the identity is read, because the identity's ADID comes from the store
        // that `load()` may have just written.
        advertisingIdLoader.load();
        deviceInfo.refresh();
        DeviceIdentity identity = new DeviceIdentity(networkClient.getString(PreferenceKey.STRING_ADID, null),
                networkClient.getString(PreferenceKey.STRING_GAID, null),
                networkClient.getString(PreferenceKey.STRING_UUID, null),
                networkClient.getString(PreferenceKey.STRING_IDFA, null),
                networkClient.getString(PreferenceKey.STRING_IDFV, null),
                networkClient.getString(PreferenceKey.STRING_IGAW_ID, null),
                networkClient.getString(PreferenceKey.STRING_DFN_ID, null),
                networkClient.getBoolean(PreferenceKey.BOOLEAN_AD_ID_OPT_OUT, false),
                networkClient.getString(PreferenceKey.STRING_DEVICE_ID, null),
                networkClient.getString(PreferenceKey.STRING_REGISTRATION_ID, null),
                networkClient.getBoolean(PreferenceKey.BOOLEAN_IS_PUSH_ENABLE, false), false);
        // One clock reading feeds the stored datetime, the event date and the time part of the
        // open id, so all three agree.
        long now = System.currentTimeMillis();
        String datetime = CommonUtils.getCurrentUTCInDBFormat(now);
        String appKey = networkClient.getString(PreferenceKey.STRING_APPKEY, null);
        JSONObject payload = new JSONObject();
        if (initType == SdkInitModel.Type.INITIALIZE) {
            networkClient.update(new DataUpdateRequest(PreferenceKey.STRING_INIT_RESTART_EVENT_DATETIME, datetime, 5, RestartModelBuilder.class.getName(), true));
            String lastOpenId = CommonUtils.randomUUIDWithCurrentTime(now);
            setLastOpenId(lastOpenId);
            // A JSONException is only logged, so the payload may then hold just "common", or
            // nothing, and the model is still returned.
            try {
                // The first-open event is built on a fresh default store together with this
                // builder's client, so it takes the same stored order counters as ordinary events.
                EventModelBuilder eventModelBuilder = new EventModelBuilder(new DataStoreProvider.DefaultStore(), networkClient);
                eventModelBuilder.event = new EventRecord(lastOpenId, null, "abx", "", null, 0L, 0L, datetime);
                CommonModel commonModel = new CommonModelBuilder(networkClient, context, deviceInfo).build();
                payload.put("common", commonModel.getJson());
                payload.put("evt", eventModelBuilder.build().getJson());
            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
        }
        // For restart and delete the payload is the empty object made above.
        return new SdkInitModel(identity, initType, advertisingId, datetime, payload, appKey);
    }
}
