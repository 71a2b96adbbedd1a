/*
 * Callable that recovers the object disk-cached under "user_follows_inline_likes_time" for its
 * context and returns it cast to Long; null stays null.
 */
package com.fennovel.android.views;

import android.content.Context;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.concurrent.Callable;

final

    class InlineLikesTimeLoader
        implements Callable
{

    InlineLikesTimeLoader(Context context1)
    {
        context = context1;
    }

    final Context context;

    public final Object call()
    {
        return (Long)ObjectDiskCacher.recoverObject("user_follows_inline_likes_time", context);
    }
}
