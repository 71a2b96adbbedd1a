/*
 * Runs the signup screen's password validation on the field's text each time the field loses
 * focus; gaining focus does nothing.
 */
package com.fennovel.android.activities;

import android.view.View;
import android.widget.EditText;

final class ValidateOnFocusListener implements
		View.OnFocusChangeListener {

	public ValidateOnFocusListener(Signup signup) {
		this.signup = signup;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		String password = ((EditText) view).getText().toString();
		if (!hasFocus) 
			signup.validatePassword(password);
	}
	
	private Signup signup;

}
