/*
 * Handles the server reply for the notifications list. Both outcomes do nothing once the fragment
 * is no longer added. Otherwise they hide the progress bar and loading text; success then hands
 * the notifications to the adapter, and failure shows a short connection-problem toast.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.api.notifications.GetNotificationsResponse;

import android.view.View;
import android.widget.Toast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class NotificationsLoadCallback implements Callback {
    final NotificationsFragment fragment;

    NotificationsLoadCallback(NotificationsFragment notificationsfragment)
    {
        fragment = notificationsfragment;
    }

    public final void failure(RetrofitError error)
    {
        // The check keeps views and getActivity from being used after the fragment is detached.
        if (!fragment.isAdded())
            return;
        fragment.progressBar.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        Toast.makeText(fragment.getActivity(), R.string.connection_problem, Toast.LENGTH_SHORT).show();
    }

    public final void success(Object obj, Response response)
    {
        GetNotificationsResponse notificationsResponse = (GetNotificationsResponse)obj;
        if (fragment.isAdded())
        {
            // The progress bar and loading text are hidden before the adapter receives the list.
            fragment.progressBar.setVisibility(View.GONE);
            fragment.loadingText.setVisibility(View.GONE);
            fragment.adapter.updateData(notificationsResponse.getNotifications());
        }
    }
}
