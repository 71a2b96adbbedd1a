package com.fennovel.android.fragments;

import android.app.Activity;
import android.content.Intent;

import com.fennovel.android.activities.Start;
import com.fennovel.android.data.RebelUserInfo;

final class LogoutCompletedListener implements RebelUserInfo.LogoutListener{
    final LogoutConfirmListener confirmListener;
    // The dialog's activity, taken at the tap: the dismissed dialog is detached when logout completes.
    final Activity activity;
    LogoutCompletedListener(LogoutConfirmListener logoutDialogFragment){
        this.confirmListener = logoutDialogFragment;
        this.activity = logoutDialogFragment.fragment.getActivity();
    }
    @Override
    public void onLogoutCompleted() {
        // Starts Start before finishing this activity.
        Intent intent = new Intent(activity, Start.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
