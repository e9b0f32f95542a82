/*
 * Supplies the SDK's shared parts: the context, the preference-backed NetworkClient, device info,
 * the local data store, the sampler, the event buffer and the repository. Every getter except the
 * logger factory may throw ComponentException when its part cannot be made, so each caller decides
 * whether to log that or rethrow it.
 */
package io.selvedex.sdk.component;

import android.content.Context;

import io.selvedex.sdk.api.Repository;
import io.selvedex.sdk.device.DeviceInfoProvider;
import io.selvedex.sdk.event.EventBuffer;
import io.selvedex.sdk.event.EventSampler;
import io.selvedex.sdk.event.LocalDataStore;
import io.selvedex.sdk.repository.NetworkClient;

/**
 * Gives the SDK's parts, each made once. A part that cannot be made yet throws
 * ComponentException.
 */
public interface SdkComponent {

    /**
     * Checked, so every caller must handle a part that cannot be made.
     */
    class ComponentException extends Exception {
        public ComponentException(String message) {
            super(message);
        }
    }

    interface Logger {
        void error(String message);
    }

    /**
     * Each call may give a new logger; unlike the getters, it declares no exception.
     */
    Logger createLogger();

    Context getContext() throws ComponentException;

    NetworkClient getNetworkClient() throws ComponentException;

    /**
     * Returns the same type as `getNetworkClient()`, so an implementation may give the same
     * instance.
     */
    NetworkClient getDataRegistry() throws ComponentException;

    DeviceInfoProvider getDeviceInfoProvider() throws ComponentException;

    LocalDataStore getLocalDataStore() throws ComponentException;

    EventSampler getEventSampler() throws ComponentException;

    EventBuffer getEventBuffer() throws ComponentException;

    Repository getRepository() throws ComponentException;
}
