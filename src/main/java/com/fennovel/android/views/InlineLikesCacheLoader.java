/*
 * Callable that recovers the object disk-cached under "user_follows_inline_likes" for its context
 * and returns it cast to ArrayList; a null result passes through unchanged.
 */
package com.fennovel.android.views;

import android.content.Context;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final

    class InlineLikesCacheLoader
        implements Callable
{

    InlineLikesCacheLoader(Context context1)
    {
        context = context1;
    }

    final Context context;

    public final Object call()
    {
        return (ArrayList)ObjectDiskCacher.recoverObject("user_follows_inline_likes", context);
    }
}
