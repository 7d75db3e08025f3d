/*
 * Holds shared string keys plus two mutable static ints: adShow, which starts at 4, and adCount,
 * which starts at 0.
 */
package com.garmedor.turkey_arb.utils;

public class Constant {

    public static int adShow = 4;
    public static int adCount;

    public static final String BUNDLE_KEY_TITLE = "title";
    public static final String BUNDLE_KEY_MESSAGE = "message";
    public static final String BUNDLE_KEY_URL = "url";
    public static final String NEW_NOTI = "new_notification";


    //notipref
    public static final String NOTIFICATION_PREF = "NotificationPref";
    public static final String REMINDER_PREF = "RemindMePref";

    /**
     * These three keys are stored in the REMINDER_PREF file, where getDate reads and writes them.
     */
    public static final String REMINDER_STATUS = "reminderStatus";
    public static final String HOUR = "hour";
    public static final String MIN = "min";
}
