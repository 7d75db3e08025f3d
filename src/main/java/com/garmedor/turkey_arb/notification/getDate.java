/*
 * Keeps the reminder's on/off flag and its hour and minute in the private preferences file named
 * by REMINDER_PREF. The constructor makes one editor that every setter reuses. Each setter writes
 * one key and commits synchronously before returning, so a later getter reads the new value.
 */
package com.garmedor.turkey_arb.notification;

import static com.garmedor.turkey_arb.utils.Constant.HOUR;
import static com.garmedor.turkey_arb.utils.Constant.MIN;
import static com.garmedor.turkey_arb.utils.Constant.REMINDER_PREF;
import static com.garmedor.turkey_arb.utils.Constant.REMINDER_STATUS;

import android.content.Context;
import android.content.SharedPreferences;

public class getDate {

    private SharedPreferences SharedReminder;
    private SharedPreferences.Editor ReminderEditor;

    public getDate(Context context) {
        this.SharedReminder = context.getSharedPreferences(REMINDER_PREF, Context.MODE_PRIVATE);
        this.ReminderEditor = SharedReminder.edit();
    }

    public boolean getReminderStatus() {
        return SharedReminder.getBoolean(REMINDER_STATUS, true);
    }

    public void setReminderStatus(boolean reminderStatus) {
        ReminderEditor.putBoolean(REMINDER_STATUS, reminderStatus);
        ReminderEditor.commit();
    }

    public int get_hour() {
        // With nothing stored, the reminder time reads as 21:00, taking hour 21 from here and
        // minute 0 from get_min.
        return SharedReminder.getInt(HOUR, 21);
    }

    public void set_hour(int hour) {
        ReminderEditor.putInt(HOUR, hour);
        ReminderEditor.commit();
    }

    public int get_min() {
        return SharedReminder.getInt(MIN, 0);
    }

    public void set_min(int min) {
        ReminderEditor.putInt(MIN, min);
        ReminderEditor.commit();
    }

}
