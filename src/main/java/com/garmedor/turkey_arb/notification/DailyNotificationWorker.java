/*
 * Runs when DailyNotificationScheduler's delayed job fires and sends an explicit broadcast to
 * NotificationReceiver with requestCode 0. It reports success as soon as the broadcast is sent.
 */
package com.garmedor.turkey_arb.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class DailyNotificationWorker extends Worker {

    private static final String TAG = "DailyNotificationWorker";

    public DailyNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "Daily notification worker running.");

        // إرسال Broadcast مباشرة إلى NotificationReceiver لإرسال الإشعار اليومي
        Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        intent.putExtra("requestCode", 0);
        // sendBroadcast returns without waiting for the receiver, so success means only that the
        // broadcast went out, not that a notification appeared.
        getApplicationContext().sendBroadcast(intent);
        Log.d(TAG, "Broadcast sent to NotificationReceiver.");

        return Result.success();
    }
}
