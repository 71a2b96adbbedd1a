/*
 * Moves focus to the email field when the keyboard's Next action fires, and consumes that action.
 * Other actions return false, so the default handling still runs.
 */
package com.fennovel.android.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class FocusEmailEditorListener implements TextView.OnEditorActionListener {

	public FocusEmailEditorListener(Signup signup) {
		this.signup = signup;
	}

	public boolean onEditorAction(TextView source, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			//respond to action
			signup.entryEmail.requestFocus();
			handled = true;
		}
		return handled;
	}

	private Signup signup;

}
