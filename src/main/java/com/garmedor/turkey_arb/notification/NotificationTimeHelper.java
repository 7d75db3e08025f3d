package com.garmedor.turkey_arb.notification;

import java.util.Calendar;

public class NotificationTimeHelper {

    private static final int startHour = 8;  // 8 AM
    private static final int endHour = 22;   // 10 PM

    /**
     * Uses the device's local time zone; 22:00–22:59 is already outside since the end hour is
     * exclusive.
     */
    public static boolean isWithinAllowedTime() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        // Ensure the current time is between 8 AM and 10 PM
        return currentHour >= startHour && currentHour < endHour;
    }
}
