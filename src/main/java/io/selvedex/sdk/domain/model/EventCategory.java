package io.selvedex.sdk.domain.model;

import org.json.JSONObject;

/**
 * A set of user properties to save, as key and type-prefixed value.
 */
public class EventCategory extends JSONObject {
}
