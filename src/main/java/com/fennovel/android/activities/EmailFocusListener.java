/*
 * Runs when the email field loses focus. It clears bit 0x10 of validFields, then starts the server
 * availability check for a non-empty, well-formed address; the check's callback may set the bit
 * again. Otherwise the bit stays clear, and the signup button is refreshed when noWelcomeScreen is
 * set.
 */
package com.fennovel.android.activities;

import android.view.View;
import android.widget.EditText;

import com.fennovel.android.util.Utils;

final class EmailFocusListener implements View.OnFocusChangeListener{

	public EmailFocusListener(Signup signup) {
		this.signup = signup;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		String email = ((EditText) view).getText().toString();
		if (!hasFocus) {
			signup.validFields &= ~0x10;
			if (!Utils.isEmpty(email) && Utils.isValidEmail(email))
				signup.coreServices.checkEmail(email, new EmailCheckCallback(this));
			else if (signup.noWelcomeScreen){
				signup.emailSignupButton.setEnabled(signup.validFields == 273);
			}
		}
	
	}

	Signup signup;

}
