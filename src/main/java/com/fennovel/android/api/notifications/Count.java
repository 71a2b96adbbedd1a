package com.fennovel.android.api.notifications;

/**
 * Number of the user's unread notifications, from the "count" key.
 */
public class Count {
    public int count;
}
