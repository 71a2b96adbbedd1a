package com.fennovel.android.fragments;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.data.WhiteLabelHelper;

final class PostActionModeCallback implements ActionMode.Callback {
    final BootstrapTabFragment fragment;

    PostActionModeCallback(BootstrapTabFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.done, menu);
        return true;
    }

    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Runs however the mode ends, including through Done. It forgets the mode (so Move can start a
     * new one) and redraws, and outside white-label builds it shows the site pager again before
     * going back.
     */
    public final void onDestroyActionMode(ActionMode mode) {
        fragment.actionMode = null;
        fragment.adapter.notifyDataSetChanged();
        if (!WhiteLabelHelper.isWhiteLabel(fragment.getActivity())) {
            ((RebelSite)fragment.getActivity()).showSitePager(true);
        }
        fragment.getActivity().onBackPressed();
    }

    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
		default:
		    break;

		case R.id.doneMenuButton:
		    // Finishing the mode triggers onDestroyActionMode, which does all the cleanup.
		    mode.finish();
		    break;
        }
        return false;
    }
}
