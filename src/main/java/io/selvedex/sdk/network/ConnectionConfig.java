/*
 * Holds a NetworkClient and a ConfigCallback, an interface with no methods, as two public fields
 * set by the constructor.
 */
package io.selvedex.sdk.network;

import io.selvedex.sdk.repository.NetworkClient;

public class ConnectionConfig {
    public interface ConfigCallback{

    }
    public NetworkClient client;
    public ConfigCallback callback;

    public ConnectionConfig(NetworkClient client, ConfigCallback callback){
        this.client = client;
        this.callback = callback;
    }
}
