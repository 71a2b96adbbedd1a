package com.fennovel.android.fragments;

import android.content.Intent;

import com.fennovel.android.activities.Start;
import com.fennovel.android.data.RebelUserInfo;

final class LogoutCompletedListener implements RebelUserInfo.LogoutListener{
    final LogoutConfirmListener confirmListener;
    LogoutCompletedListener(LogoutConfirmListener logoutDialogFragment){
        this.confirmListener = logoutDialogFragment;
    }
    @Override
    public void onLogoutCompleted() {
        // Starts Start before finishing this activity, so the fragment must still be attached when
        // logout completes.
        Intent intent = new Intent(confirmListener.fragment.getActivity(), Start.class);
        confirmListener.fragment.startActivity(intent);
        confirmListener.fragment.getActivity().finish();
    }
}
