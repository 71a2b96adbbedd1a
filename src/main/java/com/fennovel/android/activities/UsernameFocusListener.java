/*
 * Runs when the username field loses focus. It clears bit 0x1 of validFields (-2 is ~1). For a
 * non-empty name it starts the site-name check, whose callback may set the bit again. An empty
 * name keeps the bit clear and refreshes the signup button under noWelcomeScreen.
 */
package com.fennovel.android.activities;

import android.view.View;
import android.widget.EditText;

import com.fennovel.android.util.Utils;

final class UsernameFocusListener implements View.OnFocusChangeListener {
    UsernameFocusListener(Signup signupVar) {
        signup = signupVar;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        String username = ((EditText) v).getText().toString();
        if (!hasFocus) {
            signup.validFields &= -2;
            if (!Utils.isEmpty(username))
                signup.siteServices.checkSiteName(username, new SiteNameCallback(this));
            else if (signup.noWelcomeScreen){
            	signup.emailSignupButton.setEnabled(signup.validFields == 273);
            }
        }
    }

    final Signup signup;
}
