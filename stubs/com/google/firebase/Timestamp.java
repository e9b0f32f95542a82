package com.google.firebase;

import java.util.Date;

/** Stand-in for Firebase's Timestamp: a point in time, read back as a Date. */
public final class Timestamp {
    private final long millis;

    public Timestamp(Date date) {
        this.millis = date.getTime();
    }

    /** toDate */
    public Date c() {
        return new Date(millis);
    }
}
