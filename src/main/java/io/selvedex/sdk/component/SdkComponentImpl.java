/*
 * Makes each part lazily on first use and keeps it for later calls. Every part depends on
 * `context`, which must be set before any getter is called. The getters that create parts are
 * synchronized on this object, so concurrent first calls make one instance; a getter that calls
 * another, as the event buffer does, can do so because Java monitors are reentrant. The event
 * buffer's sender and queue get the same cached network client, and the repository is given this
 * component to fetch its own parts.
 */
package io.selvedex.sdk.component;

import android.content.Context;

import io.selvedex.sdk.api.Repository;
import io.selvedex.sdk.config.EventConfig;
import io.selvedex.sdk.device.DeviceInfoProvider;
import io.selvedex.sdk.event.EventBuffer;
import io.selvedex.sdk.event.EventPackageQueue;
import io.selvedex.sdk.event.EventSampler;
import io.selvedex.sdk.event.EventSender;
import io.selvedex.sdk.event.LocalDataStore;
import io.selvedex.sdk.functional.ValueSupplier;
import io.selvedex.sdk.repository.NetworkClient;
import io.selvedex.sdk.repository.RepositoryImpl;

/**
 * Makes the SDK's parts from the application context, each once, on first use.
 */
public class SdkComponentImpl implements SdkComponent {

    /**
     * Must be assigned before any getter runs; while it is null, every getter throws
     * ComponentException("context is null").
     */
    public Context context;
    /**
     * ValueSupplier cannot throw checked exceptions, so a ComponentException is wrapped in
     * IllegalStateException and rethrown.
     */
    public final ValueSupplier<LocalDataStore> userPropertyProvider = () -> {
        try {
            return getLocalDataStore();
        } catch (ComponentException e) {
            throw new IllegalStateException(e);
        }
    };

    private NetworkClient networkClient;
    private DeviceInfoProvider deviceInfoProvider;
    private LocalDataStore localDataStore;
    private EventSampler eventSampler;
    private EventBuffer eventBuffer;
    private Repository repository;

    @Override
    public Logger createLogger() {
        // Sends the message to AbxLog as an error that is not debug-only.
        return message -> AbxLog.e(message, false);
    }

    @Override
    public Context getContext() throws ComponentException {
        if (context == null) {
            throw new ComponentException("context is null");
        }
        return context;
    }

    @Override
    public synchronized NetworkClient getNetworkClient() throws ComponentException {
        if (networkClient == null) {
            // Created once; later calls, including the ones made while building other parts, get
            // this same instance.
            networkClient = new NetworkClient(getContext());
        }
        return networkClient;
    }

    @Override
    public NetworkClient getDataRegistry() throws ComponentException {
        // Alias: callers of either method share one client.
        return getNetworkClient();
    }

    @Override
    public synchronized DeviceInfoProvider getDeviceInfoProvider() throws ComponentException {
        if (deviceInfoProvider == null) {
            deviceInfoProvider = new DeviceInfoProvider(getContext());
        }
        return deviceInfoProvider;
    }

    @Override
    public synchronized LocalDataStore getLocalDataStore() throws ComponentException {
        if (localDataStore == null) {
            localDataStore = new LocalDataStore(getContext());
        }
        return localDataStore;
    }

    @Override
    public synchronized EventSampler getEventSampler() throws ComponentException {
        if (eventSampler == null) {
            eventSampler = new EventSampler(getNetworkClient());
        }
        return eventSampler;
    }

    @Override
    public synchronized EventBuffer getEventBuffer() throws ComponentException {
        if (eventBuffer == null) {
            EventSender sender = new EventSender(getNetworkClient(), getContext(), getDeviceInfoProvider());
            // Both the sender and the queue get the client cached in `networkClient`, so they work
            // on the same stored data.
            eventBuffer = new EventBuffer(new EventPackageQueue(sender, getNetworkClient()), new EventConfig());
        }
        return eventBuffer;
    }

    @Override
    public synchronized Repository getRepository() throws ComponentException {
        if (repository == null) {
            // Called only for its check, so a missing context fails here before RepositoryImpl is
            // made.
            getContext();
            repository = new RepositoryImpl(this);
        }
        return repository;
    }
}
