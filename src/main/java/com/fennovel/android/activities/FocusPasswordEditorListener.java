/*
 * Moves focus to the password field when the keyboard's Next action fires, and consumes that
 * action. Other actions return false, so the default handling still runs.
 */
package com.fennovel.android.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class FocusPasswordEditorListener implements TextView.OnEditorActionListener {

	public FocusPasswordEditorListener(Signup signup) {
		this.signup = signup;
	}

	public boolean onEditorAction(TextView source, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			//respond to action
			signup.entryPassword.requestFocus();
			handled = true;
		}
		return handled;
	}

	private Signup signup;

}
