/*
 * Retrofit callback for the username availability check that UsernameFocusListener starts. A true
 * status sets bit 0x1 of validFields; false puts an error on the username field and shakes it.
 * After success or failure, with noWelcomeScreen set, the email signup button is enabled only when
 * validFields equals 273 (0x111). That value needs bits 0x1, 0x10 and 0x100 all set, and no
 * others.
 */
package com.fennovel.android.activities;

import com.fennovel.android.R;
import com.fennovel.android.api.site.ResponseCheckName;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class SiteNameCallback implements Callback {
	public SiteNameCallback(UsernameFocusListener focusListener) {
		this.focusListener = focusListener;
	}

	public void success(Object data, Response response) {
		if (((ResponseCheckName) data).status){
			focusListener.signup.validFields |= 1; 
		}else{
			focusListener.signup.entryUsername.setError(focusListener.signup.getString(R.string.username_not_available));
			focusListener.signup.shakeView(focusListener.signup.entryUsername);
		}
		if (focusListener.signup.noWelcomeScreen){
			focusListener.signup.emailSignupButton.setEnabled(focusListener.signup.validFields == 273);
		}
	}
	public void failure(RetrofitError e) {
		if (focusListener.signup.noWelcomeScreen){
			focusListener.signup.emailSignupButton.setEnabled(focusListener.signup.validFields == 273);
		}
		Crouton.makeText(focusListener.signup, focusListener.signup.getString(R.string.unexpected_error_login), Style.ALERT).show();
	}

	private UsernameFocusListener focusListener;
}
