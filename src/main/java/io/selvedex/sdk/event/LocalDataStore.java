/*
 * Keeps user properties in memory and mirrors them, along with any other entries, into a private
 * SharedPreferences file. The constructor loads every preference into storage as a string and
 * parses the LAST_USER_PROPERTY JSON back into properties. Callers then change properties, use
 * isAvailable to see whether a category brings new values, and call saveProperties to write
 * everything back.
 */
package io.selvedex.sdk.event;

import android.content.Context;
import android.content.SharedPreferences;

import io.selvedex.sdk.domain.model.EventCategory;
import io.selvedex.sdk.domain.model.UserPropertyModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user properties, kept in the app's private preferences under LAST_USER_PROPERTY.
 */
public class LocalDataStore {

    public static final String LAST_USER_PROPERTY = "LAST_USER_PROPERTY";

    public final Map<String, Object> properties = new ConcurrentHashMap<>();
    /**
     * Holds every preference entry as a string, including the JSON of properties under
     * LAST_USER_PROPERTY; saveProperties writes exactly this map back to the file.
     */
    public final Map<String, String> storage = new ConcurrentHashMap<>();
    private final SharedPreferences preferences;

    public LocalDataStore(Context context) {
        this(context.getSharedPreferences("selvedex_user_property", Context.MODE_PRIVATE));
    }

    /**
     * A store that lives in memory only when preferences is null.
     */
    protected LocalDataStore(SharedPreferences preferences) {
        this.preferences = preferences;
        if (preferences == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // String.valueOf turns non-string preferences into text, so after the next save they
            // are stored as strings; for example, an int 3 becomes "3".
            storage.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        try {
            JSONObject saved = new JSONObject(storage.containsKey(LAST_USER_PROPERTY) ? storage.get(LAST_USER_PROPERTY) : "{}");
            Iterator<String> keys = saved.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                properties.put(key, saved.get(key));
            }
        } catch (JSONException e) {
            // Unreadable saved JSON leaves no properties at all rather than a partial set.
            properties.clear();
        }
    }

    /**
     * True when the category holds a key whose value differs from the stored one.
     */
    public boolean isAvailable(EventCategory category) {
        Iterator<String> keys = category.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!category.opt(key).equals(properties.get(key))) {
                return true;
            }
        }
        return false;
    }

    public synchronized void saveProperties() {
        // An empty property map is written only if properties were saved before, so emptied
        // properties overwrite the old JSON with "{}", while a store that never had properties
        // gets no key.
        if (!properties.isEmpty() || storage.containsKey(LAST_USER_PROPERTY)) {
            storage.put(LAST_USER_PROPERTY, new JSONObject(properties).toString());
        }
        if (preferences != null) {
            // Clearing first drops any preference key that is no longer in storage, so the file
            // ends up matching the map exactly.
            SharedPreferences.Editor editor = preferences.edit().clear();
            for (Map.Entry<String, String> entry : storage.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.commit();
        }
    }

    public UserPropertyModel getUserPropertyModel() {
        // The model gets a copy, so later changes to properties do not reach it.
        return new UserPropertyModel(null, new HashMap<>(properties));
    }
}
