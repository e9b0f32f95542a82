package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Firebase Analytics, with the real and the obfuscated member names the app calls:
 * records each event and user property as a line in events and prints it.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** What was logged, in order: "name Bundle[...]" or "user_property name=value". */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** the measurement proxy */
    public final UserProperties b = new UserProperties();

    /** Sets the user properties. */
    public final class UserProperties {
        /** setUserProperty */
        public void h(String appId, String name, Object value, boolean origin) {
            record("user_property " + name + "=" + value);
        }
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        record(name + " " + params);
    }

    /** logEvent */
    public void a(String name, Bundle params) {
        logEvent(name, params);
    }

    private void record(String line) {
        events.add(line);
        System.out.println("[analytics] " + line);
    }
}
