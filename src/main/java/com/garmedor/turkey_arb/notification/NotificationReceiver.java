package com.garmedor.turkey_arb.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Two alarms alternate: code 0 fires, shows a notification and arms code 1 one interval
        // later; code 1 fires and re-arms code 0. Outside 8:00–22:00 the chain is parked until 8
        // AM.
        Log.d(TAG, "onReceive: Notification triggered.");

        // Check if it's within the allowed time range (8 AM to 10 PM)
        if (!NotificationTimeHelper.isWithinAllowedTime()) {
            Log.d(TAG, "Outside allowed time range, scheduling for the next day.");
            NotificationScheduler.scheduleNextDayNotification(context); // Schedule for the next day at 8 AM
            return;  // Don't send notification now
        }

        Log.d(TAG, "Within allowed time range: Proceeding with notification");

        // Determine which request code triggered this receiver
        int requestCode = intent.getIntExtra("requestCode", -1); // Default to -1
        Log.d(TAG, "onReceive: Received requestCode = " + requestCode);

        // Get the notification interval from SharedPreferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int intervalMinutes = prefs.getInt("notification_interval", 16); // Default to 16 minutes

        if (requestCode == 0) {
            // First distinct notification
            Log.d(TAG, "onReceive: Triggering the first notification.");

            // Trigger the first notification
            NotificationSchedulerHelper helper = new NotificationSchedulerHelper(context);
            helper.checkNotificationTimingAndSend(context);

            // Schedule the second notification after one interval
            Log.d(TAG, "onReceive: Scheduling the second notification.");
            NotificationScheduler.scheduleNextNotification(context, intervalMinutes);

        } else if (requestCode == 1) {
            // Second distinct notification
            Log.d(TAG, "onReceive: Triggering the second notification.");

            // Trigger the second notification
            NotificationSchedulerHelper helper = new NotificationSchedulerHelper(context);
            helper.checkNotificationTimingAndSend(context);

            // Reschedule the first notification after one interval (if within allowed time)
            Log.d(TAG, "onReceive: Rescheduling the first notification.");
            NotificationScheduler.startNotificationSchedule(context, intervalMinutes);

        } else {
            Log.d(TAG, "onReceive: Unknown requestCode. No action taken.");
        }
    }
}
