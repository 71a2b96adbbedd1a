/*
 * Launches a site from the name field when the user presses Enter.
 */
package com.fennovel.android.fragments;

import android.view.KeyEvent;
import android.view.View;

import com.fennovel.android.util.AsyncTask;

final class LaunchSiteKeyListener implements View.OnKeyListener{
    final LaunchSiteFragment fragment;
    LaunchSiteKeyListener(LaunchSiteFragment launchSiteFragment){
        this.fragment = launchSiteFragment;
    }
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only the key-down of Enter counts, so one press starts one task with the trimmed name
        // and consumes the event; other keys return false and pass through.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
            String siteName = fragment.siteNameField.getText().toString().trim();
            fragment.new LaunchSiteAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, siteName);
            return true;
        }
        return false;
    }
}
