/*
 * Contract that is initialised with a Context, then stores, saves, checks, looks up and counts
 * entries by name.
 */
package app.ads;

import android.content.Context;

/**
 * Contract for a store of named entries.
 */
public interface AdStorage {
    void init(Context context);
    /**
     * countEntries below takes one entry to leave out of the count.
     */
    void store(String name, int size, boolean override);
    void save(String name, String containerUri, boolean removeFromNetworkQueue, AppRequestListener listener);
    boolean contains(String name);
    CacheEntry lookup(String name);
    int countEntries(CacheEntry excluding);
}
