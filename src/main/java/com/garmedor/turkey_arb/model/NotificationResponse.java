/*
 * Read-only shape of a notifications reply, holding a per-day count and a list, with no setters or
 * constructor.
 */
package com.garmedor.turkey_arb.model;

import java.util.List;

public class NotificationResponse {

    private int notificationsPerDay;
    private List<Notification> notifications;

    public int getNotificationsPerDay() {
        return notificationsPerDay;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }
}
