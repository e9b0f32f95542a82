/*
 * Keeps typed SDK settings keyed by PreferenceKey in memory, backed by the app's private
 * preferences file "selvedex_sdk". The constructor loads each stored entry whose name matches a
 * key. update replaces the entry in dataMap, queues it in pendingMap, tells the key's listeners if
 * the request asks, and then calls save, which writes and commits all queued entries. Reads come
 * from dataMap only, and each typed getter falls back to its default when the value is missing or
 * of another type.
 */
package io.selvedex.sdk.repository;

import android.content.Context;
import android.content.SharedPreferences;

import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.preference.PreferenceKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's key-value store. Updates go to memory at once and to the app's private preferences
 * on save(), so values are kept across restarts.
 */
public class NetworkClient {

    /**
     * Current value of each key; a concurrent map, as the getters read it without the lock.
     */
    public Map<PreferenceKey, DataUpdateRequest> dataMap = new ConcurrentHashMap<>();
    /**
     * Entries not yet written; only touched while holding this object's monitor, in update's block
     * and in the synchronized save, since HashMap is not thread-safe.
     */
    public Map<PreferenceKey, DataUpdateRequest> pendingMap = new HashMap<>();
    public final Storage storage;
    private final Map<PreferenceKey, List<Listener>> listeners = new ConcurrentHashMap<>();

    public NetworkClient(Context context) {
        this.storage = new Storage(context.getSharedPreferences("selvedex_sdk", Context.MODE_PRIVATE));
        for (Map.Entry<String, ?> entry : storage.preferences.getAll().entrySet()) {
            PreferenceKey key;
            try {
                key = PreferenceKey.valueOf(entry.getKey());
            } catch (IllegalArgumentException e) {
                // Names that match no PreferenceKey constant are skipped and stay in the file.
                continue;
            }
            Object value = entry.getValue();
            // save keeps a Double as its toString text, so DOUBLE_ keys are parsed back here: 2.5
            // is saved as "2.5" and loads as 2.5, and non-numeric text makes Double.valueOf throw.
            if (key.name().startsWith("DOUBLE_") && value instanceof String) {
                value = Double.valueOf((String) value);
            }
            dataMap.put(key, new DataUpdateRequest(key, value, 5, NetworkClient.class.getName(), false));
        }
    }

    /**
     * Called with the previous request (null when there was none) and the new one.
     */
    public interface Listener {
        void onChanged(DataUpdateRequest oldValue, DataUpdateRequest newValue);
    }

    public void addListener(PreferenceKey key, Listener listener) {
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void update(DataUpdateRequest request) {
        DataUpdateRequest old;
        // The map swap and the queueing happen together under the lock; old is the replaced
        // request, or null for a key never set.
        synchronized (this) {
            old = dataMap.put(request.key, request);
            pendingMap.put(request.key, request);
        }
        List<Listener> keyListeners = listeners.get(request.key);
        // Listeners run outside the lock and before save, so one that calls update again gets its
        // own save; with notifyListeners false none run.
        if (request.notifyListeners && keyListeners != null) {
            for (Listener listener : keyListeners) {
                listener.onChanged(old, request);
            }
        }
        save();
    }

    /**
     * Writes every pending update to the preferences file.
     */
    public synchronized void save() {
        SharedPreferences.Editor editor = storage.preferences.edit();
        for (DataUpdateRequest request : new ArrayList<>(pendingMap.values())) {
            String name = request.key.name();
            Object value = request.value;
            // A null value deletes the key from the file; Float, Double and any other type are
            // written as their toString text.
            if (value == null) {
                editor.remove(name);
            } else if (value instanceof Boolean) {
                editor.putBoolean(name, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(name, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(name, (Long) value);
            } else {
                editor.putString(name, value.toString());
            }
        }
        editor.commit();
        pendingMap.clear();
    }

    private Object value(PreferenceKey key) {
        DataUpdateRequest request = dataMap.get(key);
        return request == null ? null : request.value;
    }

    public String get(PreferenceKey key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public long get(PreferenceKey key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public int get(PreferenceKey key, int defaultValue) {
        Object value = value(key);
        // Any Number is narrowed, so a stored Long above Integer.MAX_VALUE wraps, and a String
        // such as "5" gives the default.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public boolean get(PreferenceKey key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public String getString(PreferenceKey key, String defaultValue) {
        Object value = value(key);
        // Any non-null value is turned into text, so a stored Long 42 reads as "42".
        return value == null ? defaultValue : value.toString();
    }

    public long getLong(PreferenceKey key, long defaultValue) {
        Object value = value(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public boolean getBoolean(PreferenceKey key, boolean defaultValue) {
        Object value = value(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /**
     * The stored number, or 0 when there is none.
     */
    public long readLong(PreferenceKey key) {
        return getLong(key, 0L);
    }

    /**
     * The preferences file behind the store.
     */
    public static class Storage {

        final SharedPreferences preferences;

        Storage(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void clear() {
            preferences.edit().clear().commit();
        }
    }
}
