package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firestore's DocumentSnapshot: a copy of one document's fields, or none. */
public class DocumentSnapshot {
    protected final Map<String, Object> data;

    public enum ServerTimestampBehavior { NONE }

    protected DocumentSnapshot(Map<String, Object> data) {
        this.data = data == null ? null : new HashMap<>(data);
    }

    public boolean exists() {
        return data != null;
    }

    /** Server timestamps are set when written here, so every behaviour reads the same. */
    public Map<String, Object> getData(ServerTimestampBehavior behavior) {
        return data == null ? null : new HashMap<>(data);
    }
}
