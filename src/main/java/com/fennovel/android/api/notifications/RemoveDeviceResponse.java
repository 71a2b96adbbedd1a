/*
 * Holds the status string returned when a device is removed.
 */
package com.fennovel.android.api.notifications;

public class RemoveDeviceResponse {
    public String status;
}
