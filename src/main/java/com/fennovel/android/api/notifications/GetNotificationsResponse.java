package com.fennovel.android.api.notifications;

import java.util.List;

/**
 * A page of the user's notifications, under the JSON key "notifications".
 */
public class GetNotificationsResponse {

    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }
}
