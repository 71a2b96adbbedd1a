/*
 * Shows a yes/no logout confirmation and hands the two buttons to LogoutConfirmListener and
 * LogoutCancelListener, each given this fragment. DialogFragment builds the dialog in
 * onCreateDialog before onCreateView runs, which is why getDialog() is available there to let a
 * tap outside dismiss it.
 */
package com.fennovel.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.android.R;

public class LogoutDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.logout_confirmation))
                .setPositiveButton("Yes", new LogoutConfirmListener(this))
                .setNegativeButton("No", new LogoutCancelListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }

}
