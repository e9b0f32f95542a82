package io.selvedex.sdk.domain.model;

/**
 * Where the SDK stands after a delete or a restart, and whether the server has heard of it.
 */
public enum RestartState {
    NORMAL,
    INIT_RESTART_NOT_SYNCED,
    DELETE_NOT_SYNCED
}
