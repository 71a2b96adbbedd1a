/*
 * Re-runs the signup screen's password validation on every text change, so the result tracks each
 * keystroke. The before and after hooks do nothing.
 */
package com.fennovel.android.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class ValidateTextWatcher implements TextWatcher {

	public ValidateTextWatcher(Signup signup) {
		this.signup = signup;
	}

	public void afterTextChanged(Editable editable) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		signup.validatePassword(s.toString());
	}

	private Signup signup;

}
