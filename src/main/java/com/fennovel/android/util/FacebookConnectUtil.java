package com.fennovel.android.util;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import java.util.Arrays;

/**
 * Starts the native Facebook login. The result reaches FacebookLoginCallback through the
 * activity's callbackManager, so the activity must pass its onActivityResult to it.
 */
public class FacebookConnectUtil {

	/**
	 * The activity must implement FacebookSSO.OnFacebookConnectListener, which
	 * FacebookLoginCallback hands the token exchange result to.
	 */
	@SuppressWarnings("unchecked")
	public static void connect(Activity activity, CallbackManager callbackManager) {
		LoginManager loginManager = LoginManager.getInstance();
		loginManager.registerCallback(callbackManager, new FacebookLoginCallback(activity));
		loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
	}
}
