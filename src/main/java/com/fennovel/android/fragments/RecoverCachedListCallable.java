/*
 * Returns the full list cached for a who-is-here page, read from disk under the same key that
 * StoreWhoIsHereCacheRunnable uses to write the full list.
 */
package com.fennovel.android.fragments;

import android.content.Context;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class RecoverCachedListCallable implements Callable {
    final Context context;
    final int page;

    RecoverCachedListCallable(int page, Context context) {
        this.page = page;
        this.context = context;
    }

    public final Object call() {
        return (ArrayList) ObjectDiskCacher.recoverObject(WhoIsHereFragment.getCacheKey(page), context);
    }
}
