package io.selvedex.sdk.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;

import io.selvedex.sdk.domain.model.RestartState;
import io.selvedex.sdk.functional.ValueSupplier;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the SDK's stop, delete and restart state from its store.
 */
public final class RestartChecker {

    private RestartChecker() {
    }

    /**
     * True when the SDK was stopped by a delete; the action then runs.
     */
    public static boolean isStopped(NetworkClient client, Runnable onStopped) {
        boolean stopped = client.getBoolean(PreferenceKey.BOOLEAN_IS_SDK_STOPPED, false);
        if (stopped) {
            onStopped.run();
        }
        return stopped;
    }

    /**
     * True when the SDK was stopped by a delete or the controller says it is stopped.
     */
    public static boolean isDisabled(NetworkClient client, ValueSupplier<Boolean> controllerStopped) {
        return client.getBoolean(PreferenceKey.BOOLEAN_IS_SDK_STOPPED, false) || controllerStopped.get();
    }

    public static boolean isAllStop(NetworkClient client) {
        return client.getLong(PreferenceKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, 0L) == 1L;
    }

    /**
     * While the server has the SDK stopped (a delete reached it, and no restart has since), a
     * restart must still reach it: INIT_RESTART_NOT_SYNCED. A stop that the server never heard of
     * is DELETE_NOT_SYNCED.
     */
    public static RestartState getState(NetworkClient client) {
        if (client.getBoolean(PreferenceKey.BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC, false)) {
            return RestartState.INIT_RESTART_NOT_SYNCED;
        }
        boolean stopped = client.getBoolean(PreferenceKey.BOOLEAN_IS_SDK_STOPPED, false);
        return stopped ? RestartState.DELETE_NOT_SYNCED : RestartState.NORMAL;
    }

    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static long toUnsigned(byte value) {
        return value & 0xFFL;
    }

    /**
     * A campaign's start, "yyyy-MM-dd'T'HH:mm:ss" in UTC (anything after the seconds, such as a
     * fraction or 'Z', is ignored), in epoch ms; 0 when it cannot be read.
     */
    public static long parseStartDateTime(String dateTime) {
        Long millis = parseUtc(dateTime);
        return millis == null ? 0L : millis;
    }

    /**
     * A campaign's end in epoch ms: 0 (no end) when none is given, -1 when it cannot be read.
     */
    public static long parseEndDateTime(String dateTime) {
        if (dateTime == null || dateTime.isEmpty() || dateTime.equals("null")) {
            return 0L;
        }
        Long millis = parseUtc(dateTime);
        return millis == null ? -1L : millis;
    }

    private static Long parseUtc(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        try {
            Date date = format.parse(dateTime);
            return date == null ? null : date.getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The deeplink without the SDK's own query parameters (those named abx_..., such as the
     * tracking id abx_tid); the others keep their order.
     */
    public static Uri resolveDeeplink(Uri uri, NetworkClient client) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (name.startsWith("abx_")) {
                continue;
            }
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build();
    }
}
