/*
 * Builds the JSON of an outgoing event from the record in the `event` field, which must be set
 * before `build()` is called. Order numbers the record leaves at zero come from counters in the
 * network client's store: the event counter moves on for every such event, and the session counter
 * only for a start_session event. The previous id falls back to the stored one in the same way.
 * The current user properties are copied in, and a location block is added only when the stored
 * permission flag is true.
 */
package io.selvedex.sdk.builder;

import io.selvedex.sdk.domain.model.Event;
import io.selvedex.sdk.event.LocalDataStore;
import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.record.EventRecord;
import io.selvedex.sdk.repository.NetworkClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a logged event into the event that is sent: its record, the user properties and the
 * location. A record without order numbers takes the next ones from the store.
 */
public class EventModelBuilder {

    /**
     * Source of the user properties that are copied into every built event.
     */
    public final LocalDataStore localDataStore;
    /**
     * Both reads and writes the stored counters, so each `build()` call can change the stored
     * order numbers.
     */
    public final NetworkClient networkClient;
    /**
     * Set by the caller before each `build()`; it is read but never cleared, so reusing the
     * builder without setting it again rebuilds the same record.
     */
    public EventRecord event;

    public EventModelBuilder(LocalDataStore localDataStore, NetworkClient networkClient) {
        this.localDataStore = localDataStore;
        this.networkClient = networkClient;
    }

    public Event build() {
        long sessionOrderNo = event.sessionOrderNo;
        long eventOrderNo = event.eventOrderNo;
        // Zero means the record has no event number yet. Example: the stored counter is 41, so
        // this event gets 42 and 42 is written back; a record that already has 7 keeps 7 and
        // leaves the counter alone.
        if (eventOrderNo == 0L) {
            eventOrderNo = networkClient.readLong(PreferenceKey.LONG_EVENT_ORDER_NO) + 1;
            networkClient.update(new DataUpdateRequest(PreferenceKey.LONG_EVENT_ORDER_NO, eventOrderNo, 5, EventModelBuilder.class.getName(), true));
        }
        if (sessionOrderNo == 0L) {
            sessionOrderNo = networkClient.readLong(PreferenceKey.LONG_SESSION_ORDER_NO);
            // Only start_session moves the session counter on. Example: the stored value is 3, so
            // start_session gets 4 and stores it, and every later event gets 4 until the next
            // start_session.
            if ("start_session".equals(event.eventName)) {
                sessionOrderNo++;
                networkClient.update(new DataUpdateRequest(PreferenceKey.LONG_SESSION_ORDER_NO, sessionOrderNo, 5, EventModelBuilder.class.getName(), true));
            }
        }
        // A prevId on the record wins; otherwise the stored one is used, and that may be null.
        String prevId = event.prevId != null ? event.prevId : networkClient.getString(PreferenceKey.STRING_PREV_ID, null);
        JSONObject json = new JSONObject();
        try {
            json.put("event_id", event.eventId);
            json.put("prev_id", prevId);
            json.put("group", event.category);
            json.put("event_name", event.eventName);
            // The attributes are copied into a new map before being wrapped. A null map becomes
            // JSONObject.NULL, so the "param" key is still present.
            json.put("param", event.attr == null ? JSONObject.NULL : new JSONObject(new HashMap<>(event.attr)));
            json.put("event_datetime", event.eventDate);
            json.put("session_interval", event.sessionInterval);
            json.put("session_length", event.sessionLength);
            json.put("session_order_no", sessionOrderNo);
            json.put("event_order_no", eventOrderNo);
            // Takes a copy of the properties as they are when the event is built, so later
            // property changes do not reach this event.
            json.put("user_properties", new JSONObject(new HashMap<>(localDataStore.properties)));
            // The flag defaults to false when it was never stored. A location value that is null
            // is left out, because org.json's put with a null value removes the key.
            if (networkClient.getBoolean(PreferenceKey.BOOLEAN_LOCATION_PERMISSION_GRANTED, false)) {
                JSONObject location = new JSONObject();
                location.put("lwid", networkClient.getString(PreferenceKey.STRING_LOCATION_LWID, null));
                location.put("lat", networkClient.getString(PreferenceKey.DOUBLE_LOCATION_LAT, null));
                location.put("lng", networkClient.getString(PreferenceKey.DOUBLE_LOCATION_LNG, null));
                json.put("location", location);
            }
        } catch (JSONException e) {
            // Keys are never null, so put cannot fail here.
        }
        return new Event(json);
    }
}
