/*
 * Receives the alarm set by ApiNotificationScheduler and hands the actual work to
 * ApiNotificationWorker as a one-time WorkManager request. This lets the network calls run outside
 * the receiver's short-lived onReceive.
 */
package com.garmedor.turkey_arb.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class ApiNotificationAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "ApiNotificationWorker";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: Alarm received, starting ApiNotificationWorker");

        // Start WorkManager job
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ApiNotificationWorker.class).build();
        WorkManager.getInstance(context).enqueue(workRequest);
    }
}
