/*
 * Runnable started by StagesKeysCacheCallback that writes the fetched stages keys list to disk
 * under CACHE_STAGES_KEYS. It uses the owning callback's context.
 */
package com.fennovel.android.data;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.List;

final class StagesKeysStoreTask implements Runnable  {

    final StagesKeysCacheCallback cacheCallback;
    final List stagesKeys;

    StagesKeysStoreTask(final StagesKeysCacheCallback cacheCallback, final List stagesKeys) {
        this.cacheCallback = cacheCallback;
        this.stagesKeys = stagesKeys;
    }

    @Override
    public final void run() {
        ObjectDiskCacher.storeObject(stagesKeys, "CACHE_STAGES_KEYS", cacheCallback.context);
    }
}
