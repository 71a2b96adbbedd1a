/*
 * Handles a tap in the stage dialog: which is the tapped row's index into the fragment's stages
 * list, so that stage is logged and passed to the activity's setStage.
 */
package com.fennovel.android.activities.post;

import android.content.DialogInterface;

import com.fennovel.android.util.Utils;

final class StageSelectClickListener implements DialogInterface.OnClickListener {

    final StageDialogFragment fragment;
    final EditPostActivity activity;

    StageSelectClickListener(StageDialogFragment stageDialogFragment,
        EditPostActivity editPostActivity) {
        fragment = stageDialogFragment;
        activity = editPostActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Utils.Log(fragment.stages.get(which).toString());
        activity.setStage(fragment.stages.get(which));
    }
}
