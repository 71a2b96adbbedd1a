/*
 * Shows a list dialog of stages for the user to pick one. The list is set by newInstance, each row
 * shows a SubPageVO through the adapter's default toString text, and a tap goes to
 * StageSelectClickListener, which hands the chosen stage to the EditPostActivity host.
 */
package com.fennovel.android.activities.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.fennovel.android.R;
import com.fennovel.android.api.subpages.SubPageVO;

import java.util.List;

public class StageDialogFragment extends DialogFragment {

    List<SubPageVO> stages;

    public StageDialogFragment() {
    }

    /**
     * stages is held only in a field and not in arguments, so a fragment re-created by the
     * framework has a null list.
     */
    public static StageDialogFragment newInstance(List<SubPageVO> stages) {
        StageDialogFragment fragment = new StageDialogFragment();
        fragment.stages = stages;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditPostActivity activity = (EditPostActivity) getActivity();
        ArrayAdapter<SubPageVO> arrayAdapter = new ArrayAdapter(getActivity(),
            R.layout.rm_select_dialog_item, stages);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.stage).setAdapter(arrayAdapter,
            new StageSelectClickListener(this, activity));

        return builder.create();
    }
}
