/*
 * Retrofit callback for the email availability check that EmailFocusListener starts. A true status
 * sets bit 0x10 of the signup screen's validFields; any other status puts an error on the email
 * field and shakes it. After either result, and after a network failure, the email signup button
 * is enabled only when validFields equals 273, provided noWelcomeScreen is set.
 */
package com.fennovel.android.activities;

import com.fennovel.android.R;
import com.fennovel.android.api.core.ResponseCheckEmail;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class EmailCheckCallback implements Callback {

	public EmailCheckCallback(EmailFocusListener focusListener) {
		this.focusListener = focusListener;
	}

	public void success(Object data, Response response) {
		ResponseCheckEmail ret = (ResponseCheckEmail) data;
		// A null status counts as unavailable instead of failing on unboxing.
		if (ret.status != null && ret.status){
			focusListener.signup.validFields |= 0x10; 
		}else{
			focusListener.signup.entryEmail.setError(focusListener.signup.getString(R.string.email_not_available));
			focusListener.signup.shakeView(focusListener.signup.entryEmail);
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

	private EmailFocusListener focusListener;
}
