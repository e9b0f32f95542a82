package io.selvedex.sdk.preference;

/**
 * One value for one key of the SDK's store. The priority and the writing class that callers pass
 * are not kept: nothing reads them.
 */
public class DataUpdateRequest {

    public final PreferenceKey key;
    public final Object value;
    public final boolean notifyListeners;

    public DataUpdateRequest(PreferenceKey key, Object value, int priority, String owner, boolean notifyListeners) {
        this.key = key;
        this.value = value;
        this.notifyListeners = notifyListeners;
    }

    /**
     * The value as text; a value of another type is refused.
     */
    public String getValue() throws InvalidValueException {
        if (value != null && !(value instanceof String)) {
            throw new InvalidValueException(key + " holds " + value.getClass().getSimpleName() + ", not String");
        }
        return (String) value;
    }

    public static class InvalidValueException extends Exception {

        public InvalidValueException(String message) {
            super(message);
        }
    }
}
