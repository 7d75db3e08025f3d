/*
 * Queues one delayed WorkManager job that runs DailyNotificationWorker at the next 8:00 local
 * time, under a unique name so it can be replaced or cancelled. The request is one-time, so each
 * later run needs another call to scheduleDailyNotifications.
 */
package com.garmedor.turkey_arb.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DailyNotificationScheduler {

    private static final String TAG = "DailyNotificaScheduler";
    private static final String WORK_NAME = "DailyNotificationWork";

    @SuppressLint("ObsoleteSdkInt")
    public static void scheduleDailyNotifications(Context context) {
        Log.d(TAG, "Initializing daily notification scheduling with WorkManager.");

        // تحديد وقت الإشعار على الساعة 8 صباحًا
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // التحقق مما إذا كان الوقت الحالي قد تجاوز الوقت المحدد
        long currentTimeMillis = System.currentTimeMillis();
        long scheduledTimeMillis = calendar.getTimeInMillis();

        // Because the comparison is strictly less-than, the time stays today when it equals 8:00
        // exactly, which gives a zero delay.
        if (scheduledTimeMillis < currentTimeMillis) {
            // إذا كان الوقت قد تجاوز الوقت المحدد، قم بجدولة الإشعار لليوم التالي
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            scheduledTimeMillis = calendar.getTimeInMillis();
        }

        // الوقت الأولي لتأخير تنفيذ العمل
        long initialDelay = scheduledTimeMillis - currentTimeMillis;

        Log.d(TAG, "Notification scheduled to run in " + (initialDelay / 60000) + " minutes.");

        // شروط استخدام WorkManager حسب نسخة الأندرويد
        Constraints constraints;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requiring the battery not to be low means the job may wait past 8:00 until the
            // battery recovers, so the delay is a minimum rather than an exact time.
            constraints = new Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .setRequiresDeviceIdle(false)  // يمكن تعديل هذه الشروط حسب احتياجات التطبيق
                    .build();
        } else {
            constraints = null; // بالنسبة للأجهزة القديمة، لا نحتاج إلى شروط محددة
        }

        // إعداد طلب العمل
        OneTimeWorkRequest dailyNotificationRequest = new OneTimeWorkRequest.Builder(DailyNotificationWorker.class)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();

        // جدولة العمل مع سياسة تجاوز العمل السابق إذا كان موجودًا
        WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                dailyNotificationRequest);

        Log.d(TAG, "Daily notification work scheduled.");
    }

    // دالة إلغاء الإشعارات اليومية
    public static void cancelDailyNotifications(Context context) {
        Log.d(TAG, "Cancelling daily notifications in WorkManager.");

        // Cancels only work enqueued under WORK_NAME, leaving alarms and any other work untouched.
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME);

        Log.d(TAG, "Daily notifications cancelled.");
    }
}
