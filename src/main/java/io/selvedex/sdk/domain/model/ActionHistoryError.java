/*
 * Names the ways an action history call can fail, each with a fixed message.
 */
package io.selvedex.sdk.domain.model;

/**
 * Why an action history call failed.
 */
public enum ActionHistoryError {
    SQLITE_QUERY_ERROR("ActionHistory database query failed"),
    NULL_RESPONSE_ERROR("ActionHistory server answered with an empty body"),
    SYNC_SERVER_ERROR("ActionHistory server request failed"),
    DELETE_REMOTE_DB_FAIL_ERROR("ActionHistory server delete failed"),
    NULL_ACTION_HISTORY_API_MODEL_ERROR("ActionHistory request could not be built");

    public final String message;

    ActionHistoryError(String message) {
        this.message = message;
    }

    /**
     * Wraps the name and the message in a failed Result, e.g. "SQLITE_QUERY_ERROR: ActionHistory
     * database query failed"; T is left free, so it fits any caller's Result type.
     */
    public <T> Result<T> getError() {
        return Error.of(name() + ": " + message);
    }
}
