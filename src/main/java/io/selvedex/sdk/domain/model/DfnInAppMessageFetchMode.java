package io.selvedex.sdk.domain.model;

/**
 * Whom in-app campaigns are fetched for: this device (ADID) or the logged-in user (USER_ID).
 */
public enum DfnInAppMessageFetchMode {
    ADID(0),
    USER_ID(1);

    private final int value;

    DfnInAppMessageFetchMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for a value no mode has, such as -1 for "never set".
     */
    public static DfnInAppMessageFetchMode fromInteger(int value) {
        for (DfnInAppMessageFetchMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return null;
    }
}
