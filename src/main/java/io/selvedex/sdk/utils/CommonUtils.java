package io.selvedex.sdk.utils;

import android.content.Context;

import io.selvedex.sdk.functional.Mapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers for text, JSON values, dates and ids.
 */
public final class CommonUtils {

    /**
     * Longest text value kept by truncate.
     */
    public static final int MAX_VALUE_LENGTH = 1024;

    private CommonUtils() {
    }

    public enum FixType {
        PREFIX
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * A copy whose values carry their type as a prefix: "string:", "long:", "double:" or
     * "boolean:". Other values are copied as they are.
     */
    public static JSONObject parseValueWithDataType(JSONObject source, FixType fixType) {
        return copyValues(source, value -> {
            String type = null;
            if (value instanceof String) {
                type = "string";
            } else if (value instanceof Integer || value instanceof Long) {
                type = "long";
            } else if (value instanceof Double || value instanceof Float) {
                type = "double";
            } else if (value instanceof Boolean) {
                type = "boolean";
            }
            return type == null ? value : type + ":" + value;
        });
    }

    /**
     * A copy whose text values are cut to MAX_VALUE_LENGTH characters.
     */
    public static JSONObject truncate(JSONObject source) {
        return copyValues(source, value -> value instanceof String && ((String) value).length() > MAX_VALUE_LENGTH
                ? ((String) value).substring(0, MAX_VALUE_LENGTH) : value);
    }

    private static JSONObject copyValues(JSONObject source, Mapper<Object, Object> change) {
        JSONObject result = new JSONObject();
        if (source == null) {
            return result;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                result.put(key, change.apply(source.opt(key)));
            } catch (JSONException e) {
                // A number JSON cannot hold (NaN or infinite) is left out.
            }
        }
        return result;
    }

    /**
     * The object's top-level entries, or null for a null object.
     */
    public static Map<String, Object> getMapFromJSONObject(JSONObject source) {
        if (source == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, source.opt(key));
        }
        return map;
    }

    public static String getCurrentUTCInDBFormat() {
        return getCurrentUTCInDBFormat(System.currentTimeMillis());
    }

    public static String getCurrentUTCInDBFormat(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }

    /**
     * A random UUID whose first 48 bits are the given time in milliseconds, so ids sort by time.
     */
    public static String randomUUIDWithCurrentTime(long timeMillis) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        long high = (timeMillis << 16) | 0x7000L | (random.nextLong() & 0x0FFFL);
        long low = (random.nextLong() & 0x3FFFFFFFFFFFFFFFL) | 0x8000000000000000L;
        return new UUID(high, low).toString();
    }

    public static String convertNullStringToNull(String value) {
        return "null".equals(value) ? null : value;
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
