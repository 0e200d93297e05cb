/*
 * Wraps a list of MyNotification under the name notifications; the list is null until set.
 */
package com.almerex.babycan.responseBeans;

import java.util.List;

public class MyNotificationBean {
    private List<MyNotification> notifications;

    public List<MyNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<MyNotification> notifications) {
        this.notifications = notifications;
    }
}
