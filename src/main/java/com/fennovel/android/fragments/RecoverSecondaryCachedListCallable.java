/*
 * Returns the short list cached for a who-is-here page, which holds at most its first five
 * entries, read from the cut key that StoreWhoIsHereCacheRunnable writes.
 */
package com.fennovel.android.fragments;

import android.content.Context;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class RecoverSecondaryCachedListCallable implements Callable {
    final Context context;
    final int page;

    RecoverSecondaryCachedListCallable(int page, Context context) {
        this.page = page;
        this.context = context;
    }

    public final Object call() {
        return (ArrayList) ObjectDiskCacher.recoverObject(WhoIsHereFragment.getCutCacheKey(page), context);
    }
}
