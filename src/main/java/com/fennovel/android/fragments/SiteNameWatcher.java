/*
 * Rechecks site-name availability on every text edit.
 */
package com.fennovel.android.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.fennovel.android.util.AsyncTask;

final class SiteNameWatcher implements TextWatcher{
    final LaunchSiteFragment fragment;
    SiteNameWatcher(LaunchSiteFragment launchSiteFragment){
        this.fragment = launchSiteFragment;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Cancels the check kept from the previous edit, so availabilityTask only ever holds the
        // newest one.
        if (fragment.availabilityTask != null) {
            fragment.availabilityTask.cancel(true);
        }
        // Reads the field's full text rather than the changed span, e.g. typing c after ab checks
        // abc.
        fragment.availabilityTask = fragment.new CheckAvailability().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fragment.siteNameField.getText().toString());

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
