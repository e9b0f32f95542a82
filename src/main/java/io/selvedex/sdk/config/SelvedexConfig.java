package io.selvedex.sdk.config;

import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app config that the server sends, as the SDK applies it.
 */
public class SelvedexConfig {

    public static class Holder {
        public static final SelvedexConfig INSTANCE = new SelvedexConfig();
    }

    public static final int DEFAULT_MAX_PROPERTY_KEYS = 100;

    public boolean selvedexPause;
    public boolean selvedexAllStop;
    public int maxPropertyKeys = DEFAULT_MAX_PROPERTY_KEYS;
    public JSONArray blockedEventList = new JSONArray();
    public String skIpPort;
    public int skPingVersion;
    public int skPingPeriodSecond;
    public boolean inAppMessageActive;
    public boolean tvAttributionActive;

    /**
     * The key's integer, or -1 when it is missing or not a number.
     */
    public int getConfigInt(JSONObject config, String key) {
        return config.optInt(key, -1);
    }

    /**
     * Takes the stored property cap and blocked list into the fields; a value never stored keeps
     * its default.
     */
    public synchronized void apply(NetworkClient client) {
        maxPropertyKeys = (int) client.getLong(PreferenceKey.LONG_S3_CONFIG_PROPERTY_KEY_MAX, DEFAULT_MAX_PROPERTY_KEYS);
        try {
            blockedEventList = new JSONArray(client.getString(PreferenceKey.STRING_S3_CONFIG_BLOCKED_EVTLIST, "[]"));
        } catch (JSONException e) {
            blockedEventList = new JSONArray();
        }
    }

    /**
     * True when the blocked list names the event as "category:eventName".
     */
    public synchronized boolean isBlockedEvent(String eventName, String category) {
        String key = category + ":" + eventName;
        for (int i = 0; i < blockedEventList.length(); i++) {
            if (key.equals(blockedEventList.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
