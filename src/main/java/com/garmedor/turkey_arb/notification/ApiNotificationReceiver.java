/*
 * Turns an alarm broadcast from ApiNotificationWorker into a visible notification. onReceive reads
 * the title, message, link and image URL from the intent extras, optionally loads the image with
 * Glide, and then calls showNotification once, with or without a bitmap. showNotification checks
 * the notification permission, fills the [NAME] placeholder from saved preferences, attaches a
 * browser link when one is given, and posts to the Turkish_w_api_channel_id channel.
 */
package com.garmedor.turkey_arb.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garmedor.turkey_arb.R;

import java.util.Random;

public class ApiNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e("ApiNotificationReceiver", "Context or Intent is null. Aborting notification.");
            return;
        }

        String title = intent.getStringExtra("notificationTitle");
        String message = intent.getStringExtra("notificationMessage");
        String url = intent.getStringExtra("notificationUrl");
        String imageUrl = intent.getStringExtra("notificationImageUrl");

        // Title and message are required, while url and imageUrl are optional and may be null or
        // empty.
        if (title == null || message == null) {
            Log.e("ApiNotificationReceiver", "Notification title or message is null. Aborting notification.");
            return;
        }

        // Glide usually loads asynchronously, so onReceive returns before the notification is
        // built; goAsync keeps the broadcast, and with it the process, alive until then. On
        // success the bitmap is passed along; on failure the code falls back to a text-only
        // notification, so an unreachable image never blocks the message.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            PendingResult pendingResult = goAsync();
            Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                            showNotification(context, title, message, url, resource);
                            pendingResult.finish();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            Log.e("ApiNotificationReceiver", "Failed to load image. Showing notification without image.");
                            showNotification(context, title, message, url, null);
                            pendingResult.finish();
                        }
                    });
        } else {
            showNotification(context, title, message, url, null);
        }
    }

    private void showNotification(Context context, String title, String message, String url, Bitmap image) {
        // On Android 13 and later, posting needs the POST_NOTIFICATIONS runtime permission.
        // Without it the notification is dropped silently, leaving only a debug log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Log.d("ApiNotificationWorker", "Permission for POST_NOTIFICATIONS is not granted.");
                return;
            }
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        // Falls back to the literal User when no first_name was saved; for example, a title of Hi
        // [NAME] becomes Hi User.
        String firstName = sharedPreferences.getString("first_name", "User");

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // replace swaps every occurrence of the placeholder, not just the first.
        String updatedTitle = title.replace("[NAME]", firstName);
        String updatedMessage = message.replace("[NAME]", firstName);
        bigTextStyle.bigText(updatedMessage);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Turkish_w_api_channel_id")
                .setSmallIcon(R.drawable.ic_swipe)
                .setContentTitle(updatedTitle)
                .setContentText(updatedMessage)
                .setStyle(bigTextStyle)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(Color.parseColor("#FF4081"))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        // Without a URL no content intent is set, so tapping the notification only dismisses it
        // through setAutoCancel.
        if (url != null && !url.isEmpty()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));

            // The notification_click event is logged here, while the notification is being built
            // and whenever a URL is present, not when the user taps it.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle eventParams = new Bundle();
            eventParams.putString("notification_title", updatedTitle);
            eventParams.putString("clicked_url", url);
            eventParams.putString("user_name", firstName);
            firebaseAnalytics.logEvent("notification_click", eventParams);

            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. The system
            // tells PendingIntents apart by the intent's data, so different URLs produce separate
            // intents even though they share request code 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    browserIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            builder.setContentIntent(pendingIntent);
        }

        // This replaces the BigTextStyle set on the builder above. bigLargeIcon(null) hides the
        // large icon while the picture is expanded.
        if (image != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon(null));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(updatedMessage));
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A random id keeps each notification from replacing an earlier one; two calls collide
        // only if they draw the same int.
        notificationManager.notify(new Random().nextInt(), builder.build());
        Log.d("ApiNotificationWorker", "Notification shown: " + updatedTitle);
    }



}
