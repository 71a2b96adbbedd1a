/*
 * Callable that reads the cached stages keys list back from disk under CACHE_STAGES_KEYS, the key
 * StagesKeysStoreTask writes.
 */
package com.fennovel.android.data;

import android.content.Context;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.concurrent.Callable;

final class StagesKeysLoader implements Callable {

    final Context context;

    StagesKeysLoader(final Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return ObjectDiskCacher.recoverObject("CACHE_STAGES_KEYS", context);
    }
}
