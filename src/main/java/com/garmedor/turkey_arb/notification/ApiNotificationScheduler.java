/*
 * Arms a single exact wake-up alarm for the next 8:00 local time, which fires
 * ApiNotificationAlarmReceiver and so starts ApiNotificationWorker.
 */
package com.garmedor.turkey_arb.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class ApiNotificationScheduler {

    private static final String TAG = "ApiNotificationWorker";

    public static void scheduleDailyWorker(Context context) {
        Log.d(TAG, "scheduleDailyWorker: Scheduling Worker to run daily at 8 AM");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);  // Set to 8 AM
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // If 8:00 today has already passed, the alarm moves to tomorrow. For example, called at
        // 09:30 it targets 08:00 the next day, while called at 07:59 it stays today.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        Intent intent = new Intent(context, ApiNotificationAlarmReceiver.class);
        // A fixed request code 0 with the same intent means a repeat call updates the existing
        // alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }
}
