/*
 * Handles one page of the who-is-here list. On success it caches the list on a new thread, stores
 * it in the fragment's slot for that page and updates that page's adapter. On failure it shows a
 * toast.
 */
package com.fennovel.android.fragments;

import android.widget.Toast;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class FetchWhoIsHereCallback implements Callback {
    final WhoIsHereFragment fragment;
    final int page;

    FetchWhoIsHereCallback(WhoIsHereFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    public final void success(Object result, Response response) {
        ArrayList list = (ArrayList) result;
        (new Thread(new StoreWhoIsHereCacheRunnable(this, list))).start();
        fragment.pageLists[page] = list;
        fragment.pageAdapter.update(page);
    }

    public final void failure(RetrofitError error) {
        // With no activity there is no context for the toast, so the failure is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        Toast.makeText(fragment.getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();
    }
}
