package com.fennovel.android.activities;

import android.view.View;
import android.widget.EditText;

final class ValidateOnFocusListener implements
		View.OnFocusChangeListener {

	public ValidateOnFocusListener(Signup signup) {
		this.signup = signup;
	}

	public void onFocusChange(View view, boolean b) {
		String name = ((EditText) view).getText().toString();
		if (!b) 
			signup.validatePassword(name);
	}
	
	private Signup signup;

}
