package io.selvedex.sdk.configuration.control;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.configuration.Controller;
import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

/**
 * Carries out commands that the server's answers call for.
 */
public enum CommandDispatcher {
    INSTANCE;

    /**
     * "SelvedexAllStop" stops and pauses the SDK, as a config with "blue" 1 does. Other commands
     * are only logged.
     */
    public void dispatch(String command) {
        if (!"SelvedexAllStop".equals(command)) {
            AbxLog.w("Unknown command : " + command, true);
            return;
        }
        NetworkClient client = Controller.Holder.INSTANCE.dataRegistry;
        if (client != null) {
            client.update(new DataUpdateRequest(PreferenceKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, 1L, 5, CommandDispatcher.class.getName(), true));
            client.update(new DataUpdateRequest(PreferenceKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, 1L, 5, CommandDispatcher.class.getName(), true));
        }
    }
}
