/*
 * Request body for the push notification calls, carrying one setting key.
 */
package com.fennovel.android.api.core;

import com.google.gson.annotations.Expose;

public class NotificationSettingsResponce {

	 /**
	  * No SerializedName, so the JSON key is the field name SETTING_KEY; it is read and written
	  * only through the two accessors.
	  */
	 @Expose
	 private String SETTING_KEY;

	public String getPushNotificationSetting() {
		return SETTING_KEY;
	}

	public void setPushNotificationSetting(String setting_key) {
		SETTING_KEY = setting_key;
	}


}
