package io.selvedex.sdk.event;

/**
 * Stores for user properties.
 */
public class DataStoreProvider {

    /**
     * An empty store kept in memory, for events built outside the running SDK.
     */
    public static class DefaultStore extends LocalDataStore {

        public DefaultStore() {
            super((android.content.SharedPreferences) null);
        }
    }
}
