package io.selvedex.sdk.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event as it is sent to the server and kept until then.
 */
public class Event {

    public final String name;
    private final JSONObject json;

    public Event(JSONObject json) {
        this.json = json;
        this.name = json.optString("event_name");
    }

    public JSONObject getJson() {
        return json;
    }

    public static Event fromJson(JSONObject json) throws JSONException {
        if (!json.has("event_name")) {
            throw new JSONException("event_name is missing");
        }
        return new Event(json);
    }
}
