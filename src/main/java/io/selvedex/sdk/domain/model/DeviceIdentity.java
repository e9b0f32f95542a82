/*
 * Bundles every id by which the servers know this device and its user, with the ad opt-out, push
 * and test-device flags. It writes them as the "identity" JSON that the SDK's initialize, restart
 * and delete requests carry.
 */
package io.selvedex.sdk.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ids that name this device and its user to the servers.
 */
public class DeviceIdentity {

    public final String adid;
    public final String gaid;
    public final String uuid;
    public final String idfa;
    public final String idfv;
    public final String legacyId;
    public final String dfnId;
    public final boolean adIdOptOut;
    public final String deviceId;
    public final String registrationId;
    public final boolean isPushEnable;
    public final boolean isTestDevice;

    public DeviceIdentity(String adid, String gaid, String uuid, String idfa, String idfv, String legacyId, String dfnId,
                          boolean adIdOptOut, String deviceId, String registrationId, boolean isPushEnable,
                          boolean isTestDevice) {
        this.adid = adid;
        this.gaid = gaid;
        this.uuid = uuid;
        this.idfa = idfa;
        this.idfv = idfv;
        this.legacyId = legacyId;
        this.dfnId = dfnId;
        this.adIdOptOut = adIdOptOut;
        this.deviceId = deviceId;
        this.registrationId = registrationId;
        this.isPushEnable = isPushEnable;
        this.isTestDevice = isTestDevice;
    }

    /**
     * Only ids that are set reach the JSON: a null string leaves its key out, since org.json's put
     * removes a key given null, while the three flags are always written as booleans. Keys use
     * snake_case, and isPushEnable is written as "push_enable".
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("adid", adid);
            json.put("gaid", gaid);
            json.put("uuid", uuid);
            json.put("idfa", idfa);
            json.put("idfv", idfv);
            json.put("legacy_id", legacyId);
            json.put("dfn_id", dfnId);
            json.put("ad_id_opt_out", adIdOptOut);
            json.put("device_id", deviceId);
            json.put("registration_id", registrationId);
            json.put("push_enable", isPushEnable);
            json.put("is_test_device", isTestDevice);
        } catch (JSONException e) {
            // Keys are never null, so put cannot fail here.
        }
        return json;
    }
}
