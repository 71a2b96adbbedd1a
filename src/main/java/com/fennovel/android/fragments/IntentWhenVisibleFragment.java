package com.fennovel.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page that starts the given intent each time it becomes visible to the user.
 */
public class IntentWhenVisibleFragment extends Fragment {

    private Intent intent;

    public IntentWhenVisibleFragment(Intent intent) {
        this.intent = intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Runs on every visible hint, so returning to the page starts the activity again. A page
        // made visible before it is attached (its tab tapped) starts it once attached.
        if (visible && isAdded()) {
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getUserVisibleHint()) {
            startActivity(intent);
        }
    }
}
