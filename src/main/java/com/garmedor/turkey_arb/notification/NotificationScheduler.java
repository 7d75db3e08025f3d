package com.garmedor.turkey_arb.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.activity.ActivityNotify;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class NotificationScheduler {

    private static final String TAG = "NotificationScheduler";

    // Method to schedule or cancel notification based on preferences
    public static void scheduleOrCancelNotification(Context context, boolean isEnabled) {
        Log.d(TAG, "scheduleOrCancelNotification: called with isEnabled = " + isEnabled);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (isEnabled) {
            int intervalMinutes = sharedPreferences.getInt("notification_interval", 16);
            Log.d(TAG, "scheduleOrCancelNotification: Scheduling notifications with interval = " + intervalMinutes + " minutes");
            startNotificationSchedule(context, intervalMinutes);
        } else {
            Log.d(TAG, "scheduleOrCancelNotification: Canceling notifications");
            cancelReminder(context);
        }
    }

    /**
     * Reuses request code 0 with the same intent target as startNotificationSchedule, so it
     * replaces any pending first alarm rather than adding one.
     */
    public static void scheduleNextDayNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, NotificationReceiver.class);
        alarmIntent.putExtra("requestCode", 0); // Restart the cycle with the first request code
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);  // Set to 8 AM
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Move to the next day if 8 AM has already passed today
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);  // Add 1 day
        }

        // Use setExact to guarantee the notification time is hit
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        Log.d(TAG, "Next day notification scheduled for 8 AM.");
    }

    // Method to schedule the first notification and subsequent ones
    // Calculate delay based on the current interval and schedule the first notification
    public static void startNotificationSchedule(Context context, int intervalMinutes) {
        Log.d(TAG, "startNotificationSchedule: Scheduling the first notification.");

        // Check if it's within the allowed time range
        if (!NotificationTimeHelper.isWithinAllowedTime()) {
            Log.d(TAG, "Outside allowed time range. Scheduling notification for next day.");
            scheduleNextDayNotification(context);  // Schedule for the next day
            return;  // Do not proceed with the scheduling
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("requestCode", 0); // First distinct request code
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        long intervalMillis = TimeUnit.MINUTES.toMillis(intervalMinutes);
        long firstTriggerTime = System.currentTimeMillis() + intervalMillis;

        // setExactAndAllowWhileIdle lets the alarm fire in Doze on API 23+; plain setExact is kept
        // for older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, firstTriggerTime, pendingIntent);
            Log.d(TAG, "First notification scheduled with setExactAndAllowWhileIdle.");
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, firstTriggerTime, pendingIntent);
            Log.d(TAG, "First notification scheduled with setExact.");
        }
    }

    public static void scheduleNextNotification(Context context, int intervalMinutes) {
        Log.d(TAG, "scheduleNextNotification: Scheduling the second notification.");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent secondAlarmIntent = new Intent(context, NotificationReceiver.class);
        secondAlarmIntent.putExtra("requestCode", 1); // Second distinct request code
        // Request code 1 keeps this PendingIntent separate from the code-0 one, so both alarms can
        // be pending at once.
        PendingIntent secondAlarmPendingIntent = PendingIntent.getBroadcast(context, 1, secondAlarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        long intervalMillis = TimeUnit.MINUTES.toMillis(intervalMinutes);
        long triggerTime = System.currentTimeMillis() + intervalMillis;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, secondAlarmPendingIntent);
            Log.d(TAG, "Second notification scheduled with setExactAndAllowWhileIdle.");
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, secondAlarmPendingIntent);
            Log.d(TAG, "Second notification scheduled with setExact.");
        }
    }

    // Method to cancel the scheduled notification alarm (request code 0)
    public static void cancelReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);
        Log.d(TAG, "Alarm canceled");
    }

    // Method to display a notification
    public static void showNotification(Context context, String randomNotify, String descriptionNotify, String itemId) {
        Log.d(TAG, "showNotification: Showing notification with ID = " + itemId);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        SharedPreferences prefs = context.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        // Without a stored first name the title starts with the emoji default.
        String firstName = prefs.getString("first_name", "\uD83D\uDE0A");
        Log.d(TAG, "showNotification: Retrieved user name = " + firstName);

        String[] messages = context.getResources().getStringArray(R.array.random_messages);
        Random random = new Random();
        // nextInt throws if the random_messages array is empty.
        int randomIndex = random.nextInt(messages.length);
        String randomMessage = messages[randomIndex];
        Log.d(TAG, "showNotification: Selected random message = " + randomMessage);

        String contentTitle = firstName + "! " + randomMessage;

        // Use NotificationCompat.Builder for better backward compatibility and customization
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Turkish_w_default_channel_id")
                .setSmallIcon(getNotificationIcon()) // Use an appropriate small icon
                .setColor(Color.BLUE) // Set a consistent color as specified
                .setAutoCancel(true); // Automatically dismiss the notification when tapped

        if (supportsRemoteViews()) {
            Log.d(TAG, "showNotification: Device supports RemoteViews, using custom layout");
            // Use RemoteViews for devices that support it
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_custom_layout);
            remoteViews.setTextViewText(R.id.notification_title, contentTitle);
            remoteViews.setTextViewText(R.id.notification_body, randomNotify);
            remoteViews.setImageViewResource(R.id.imageView, R.drawable.ic_random);

            // Apply custom RemoteViews to the builder
            builder.setCustomContentView(remoteViews);
        } else {
            Log.d(TAG, "showNotification: Using BigTextStyle for notification");
            // If custom layouts are not supported, fall back to BigTextStyle
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(randomNotify); // Use the full notification text in the big view
            builder.setStyle(bigTextStyle)
                    .setContentTitle(contentTitle) // Set the title
                    .setContentText(randomNotify) // Set the shorter text for collapsed view
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(Color.parseColor("#FF4081"))
                    .setDefaults(Notification.DEFAULT_ALL);
        }

        Intent notificationIntent = new Intent(context, ActivityNotify.class);
        notificationIntent.putExtra("ID", itemId);
        notificationIntent.putExtra("Text", randomNotify);
        notificationIntent.putExtra("Body", descriptionNotify);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Set content intent to open the activity when tapped
        builder.setContentIntent(pendingIntent);

        // Build and notify
        notificationManager.notify(0, builder.build());
        Log.d(TAG, "showNotification: Notification displayed");
    }

    // Check if device supports RemoteViews (excluding unsupported manufacturers)
    private static boolean supportsRemoteViews() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "supportsRemoteViews: Device does not support RemoteViews (API < LOLLIPOP)");
            return false;  // Pre-Lollipop devices don't support RemoteViews
        }

        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Log.d(TAG, "supportsRemoteViews: Checking manufacturer = " + manufacturer);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Callable<Boolean> fetchUnsupportedBrands = () -> {
            try {
                URL url = new URL("https://notify-config.example/unsupported_manufacturers.txt");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Bounded, since the notification waits for this answer on the main thread.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Matching is substring on the lowercase manufacturer, so an empty line in the
                    // list matches every device.
                    if (manufacturer.contains(line.toLowerCase())) {
                        reader.close();
                        // If the manufacturer is in the list, it's unsupported
                        Log.d(TAG, "supportsRemoteViews: Manufacturer is unsupported");
                        return false;
                    }
                }
                reader.close();
            } catch (Exception e) {
                Log.e(TAG, "supportsRemoteViews: Error occurred while checking unsupported manufacturers", e);
            }

            Log.d(TAG, "supportsRemoteViews: Device supports RemoteViews");
            return true; // If not in the unsupported list, it's supported
        };

        // Submit the task to the executor and get the Future
        Future<Boolean> future = executor.submit(fetchUnsupportedBrands);
        // The thread ends once this one task is done.
        executor.shutdown();

        try {
            // Get the result from the Future
            return future.get();
        } catch (Exception e) {
            Log.e(TAG, "supportsRemoteViews: Error retrieving result", e);
            return false; // In case of an exception, return false
        }
    }

    /**
     * Method to check if a notification is already scheduled
     * Returns true if at least one notification is scheduled
     */
    public static boolean isNotificationScheduled(Context context) {
        // Only alarm code 0 is checked; while only the code-1 alarm is pending this reports false.
        Intent checkIntent = new Intent(context, NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, checkIntent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        if (pendingIntent != null) {
            Log.d(TAG, "إشعار مجدول موجود بالفعل.");
            return true; // يوجد إشعار مجدول
        } else {
            Log.d(TAG, "لا يوجد إشعار مجدول.");
            return false; // لا يوجد إشعار مجدول
        }
    }

    // Select the appropriate notification icon based on the device version
    private static int getNotificationIcon() {
        boolean isLollipopOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        Log.d(TAG, "getNotificationIcon: Using " + (isLollipopOrAbove ? "white" : "default") + " icon");
        return R.drawable.ic_random;
    }
}
