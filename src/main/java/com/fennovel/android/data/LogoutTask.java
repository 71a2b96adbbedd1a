/*
 * Runnable that defers finishing a logout, handing the captured context and listener to
 * RebelUserInfo.completeLogout on whatever thread runs it.
 */
package com.fennovel.android.data;

import android.content.Context;

final class LogoutTask implements Runnable {

    final Context context;
    final RebelUserInfo.LogoutListener listener;

    LogoutTask(final Context context, final RebelUserInfo.LogoutListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        RebelUserInfo.completeLogout(context, listener);
    }
}
