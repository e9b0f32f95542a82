package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.network.SdkConstants;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A restart, initialize or delete request for this device, sent to the event server.
 */
public class SdkInitModel implements ApiModel {

    public enum Type {
        INITIALIZE,
        RESTART,
        DELETE
    }

    public final DeviceIdentity identity;
    public final Type type;
    public final String advertisingId;
    public final String initRestartDatetime;
    public final JSONObject payload;
    public final String appKey;

    public SdkInitModel(DeviceIdentity identity, Type type, String advertisingId, String initRestartDatetime,
                        JSONObject payload, String appKey) {
        this.identity = identity;
        this.type = type;
        this.advertisingId = advertisingId;
        this.initRestartDatetime = initRestartDatetime;
        this.payload = payload;
        this.appKey = appKey;
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type.name());
            json.put("identity", identity.getJson());
            json.put("advertising_id", advertisingId);
            json.put("datetime", initRestartDatetime);
            json.put("payload", payload);
            json.put("appkey", appKey);
        } catch (JSONException e) {
            // Keys are never null, so put cannot fail here.
        }
        return json;
    }

    /**
     * The event server's address for this type and app key, e.g. /api/v6/sdk/restart/{appKey}.
     */
    @Override
    public String getUrl() {
        return SdkConstants.eventBaseUrl + "/api/v6/sdk/" + type.name().toLowerCase(Locale.US) + "/" + appKey;
    }
}
