/*
 * Exposes one shared CacheRegistry through the static instance field, created when the class is
 * initialized.
 */
package app.util.store;

import java.util.HashMap;

public class CacheRegistry {

    public final static CacheRegistry instance = new CacheRegistry();

    public CacheRegistry() {
        new HashMap<>();
    }

}
