package io.selvedex.sdk.domain.model;

/**
 * Whose action history is asked for: the logged-in user's (user property user_id) or this
 * device's (its ADID).
 */
public enum ActionHistoryIdType {
    USER_ID("user"),
    DEVICE_ID("device");

    public final String value;

    ActionHistoryIdType(String value) {
        this.value = value;
    }
}
