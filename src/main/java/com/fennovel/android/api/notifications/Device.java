/*
 * Holds one device token, sent as the body of the device update and removal requests.
 */
package com.fennovel.android.api.notifications;

public class Device {
    private String DEVICE_TOKEN;

    public String getDeviceToken() {
        return DEVICE_TOKEN;
    }

    public void setDeviceToken(String deviceToken) {
        this.DEVICE_TOKEN = deviceToken;
    }

}
