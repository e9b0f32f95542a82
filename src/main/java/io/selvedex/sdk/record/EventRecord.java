package io.selvedex.sdk.record;

import io.selvedex.sdk.utils.CommonUtils;

import java.util.Map;

/**
 * One event as the app logs it: its group (category), name and attributes, with its id, its
 * predecessor's id, its order numbers and time.
 */
public class EventRecord {

    public final String eventId;
    public final String prevId;
    public final String category;
    public final String eventName;
    public final Map<String, Object> attr;
    public final long sessionInterval;
    public final long sessionLength;
    public final long sessionOrderNo;
    public final long eventOrderNo;
    public final String eventDate;

    /**
     * A new event: its id and time are taken now, and the rest is filled in when it is built.
     */
    public EventRecord(String category, String eventName, Map<String, Object> attr, long sessionInterval, long sessionLength) {
        this(newEventId(), null, category, eventName, attr, sessionInterval, sessionLength, 0L, 0L,
                CommonUtils.getCurrentUTCInDBFormat());
    }

    public EventRecord(String eventId, String prevId, String category, String eventName, Map<String, Object> attr,
                       long sessionInterval, long sessionLength, String eventDate) {
        this(eventId, prevId, category, eventName, attr, sessionInterval, sessionLength, 0L, 0L, eventDate);
    }

    public EventRecord(String eventId, String prevId, String category, String eventName, Map<String, Object> attr,
                       long sessionInterval, long sessionLength, long sessionOrderNo, long eventOrderNo, String eventDate) {
        this.eventId = eventId;
        this.prevId = prevId;
        this.category = category;
        this.eventName = eventName;
        this.attr = attr;
        this.sessionInterval = sessionInterval;
        this.sessionLength = sessionLength;
        this.sessionOrderNo = sessionOrderNo;
        this.eventOrderNo = eventOrderNo;
        this.eventDate = eventDate;
    }

    private static String newEventId() {
        return CommonUtils.randomUUIDWithCurrentTime(System.currentTimeMillis());
    }
}
