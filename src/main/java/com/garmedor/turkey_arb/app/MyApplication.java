package com.garmedor.turkey_arb.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garmedor.turkey_arb.NoInternetActivity;
import com.garmedor.turkey_arb.R;

/**
 * Application subclass run once per process before any activity; sets up ads, analytics, topic
 * messaging and notification channels.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private AppUpdateManager appUpdateManager;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Google Mobile Ads SDK asynchronously
        MobileAds.initialize(this, initializationStatus -> {

        });


        // Initialize Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Subscribe to a Firebase topic
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.topic_name)).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("Subscription", "Subscribed to topic successfully");
            } else {
                Log.e("Subscription", "Failed to subscribe to topic");
            }
        });

        // Check for network connectivity before initializing SDKs
        if (isNetworkAvailable()) {
            // Only runs when a network is reported as connected; offline, a start in the foreground
            // opens an activity instead.
            MobileAds.initialize(this, initializationStatus -> Log.d(TAG, "MobileAds initialized."));
        } else if (isStartedInForeground()) {
            // Start NoInternetActivity if there's no internet
            Intent intent = new Intent(this, NoInternetActivity.class);
            // Starting an activity from an Application context requires a new task, since there is
            // no calling activity's task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Create notification channels
        createNotificationChannels();
    }

    /**
     * Channels are created at most once per install; the preference flag is set only after all
     * three were registered on API 26+, so a null manager or an older API leaves the flag false
     * and retries on the next launch.
     */
    private void createNotificationChannels() {
        // Get SharedPreferences to check if channels have already been created
        SharedPreferences sharedPreferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        boolean channelsCreated = sharedPreferences.getBoolean("channelsCreated", false);

        // Once the flag is true, later edits to channel settings in this method are never applied
        // on existing installs.
        if (channelsCreated) {
            Log.d("NotificationChannel", "Channels already created. Skipping creation.");
            return; // Exit if channels are already created
        }

        // NotificationChannel exists only from API 26 (O); below that the channel calls would
        // fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                Log.e("NotificationChannel", "NotificationManager is null. Could not create channels.");
                return;
            }

            // Create first notification channel
            NotificationChannel channel1 = new NotificationChannel(
                    "Turkish_w_default_channel_id",
                    "Default Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel1.setDescription("Channel for Random notifications");
            channel1.enableLights(true);
            channel1.setLightColor(0xFF0000FF); // Blue color
            channel1.enableVibration(true);
            // Pattern alternates off/on durations in milliseconds, starting with a 100 ms delay
            // before the first 200 ms vibration.
            channel1.setVibrationPattern(new long[]{100, 200, 300, 400});
            notificationManager.createNotificationChannel(channel1);

            // Create second notification channel
            NotificationChannel channel2 = new NotificationChannel(
                    "Turkish_w_api_channel_id",
                    "Default Channel Api",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel2.setDescription("Channel for notifications FROM API");
            channel2.enableLights(true);
            channel2.setLightColor(0xFF0000FF); // Blue color
            channel2.enableVibration(true);
            channel2.setVibrationPattern(new long[]{100, 200, 300, 400});
            notificationManager.createNotificationChannel(channel2);

            // Create third notification channel
            NotificationChannel channel3 = new NotificationChannel(
                    "fcm_Turkish_w_channel_id",
                    "Default Channel FCM",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel3.setDescription("Channel for Default notifications");
            channel3.enableLights(true);
            channel3.setLightColor(0xFF0000FF); // Blue color
            channel3.enableVibration(true);
            channel3.setVibrationPattern(new long[]{100, 200, 300, 400});
            notificationManager.createNotificationChannel(channel3);

            Log.d("NotificationChannel", "All notification channels created.");

            // Update shared preference to reflect channels were created
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // apply() writes asynchronously; the flag may be lost if the process dies right after,
            // which only leads to channels being created again.
            editor.putBoolean("channelsCreated", true);
            editor.apply();
        } else {
            Log.w("NotificationChannel", "Device does not support NotificationChannel (API < 26).");
        }
    }

    /**
     * True when the process starts for a screen the user opens; a start for a push message or an
     * alarm runs in the background, where no activity may pop up.
     */
    private boolean isStartedInForeground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Null active network means no connection; isConnected further excludes networks still
        // connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
