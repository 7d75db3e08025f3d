/*
 * Turns incoming FCM data messages into either reminder scheduling or a visible notification. A
 * message whose "title" equals "notifchek" in any letter case runs the scheduling checks.
 * NotificationScheduler's alarm is started when notifications are enabled and no alarm
 * PendingIntent exists. ApiNotificationWorker is enqueued when no PendingIntent for
 * ApiNotificationAlarmReceiver is found. Any other message is posted by showNotification, whose
 * tap target comes from the "page" key first, then "link", then the main activity. Both existence
 * checks look up a broadcast PendingIntent with request code 0 and FLAG_NO_CREATE, so they only
 * see alarms created with that same code and component.
 */
package com.garmedor.turkey_arb.notification;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garmedor.turkey_arb.ActivityMain;
import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.activities.LessonActivity;
import com.garmedor.turkey_arb.activity.ChatViewActivity;
import com.garmedor.turkey_arb.fragment.FragmentSettings;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCMService";
    private static final String CHANNEL_ID = "fcm_Turkish_w_channel_id";
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 101;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        // Only the data map is read; any absent key yields null, and a null title falls through to
        // showNotification rather than the scheduling branch.
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String messageBody = data.get("message");
        String imageUrl = data.get("image");
        String link = data.get("link");
        String page = data.get("page");

        // Check if the title is "notifchek"
        if (title != null && title.equalsIgnoreCase("notifchek")) {
            checkAndScheduleNotifications();
        } else {
            // Display notification for other cases
            showNotification(title, messageBody, imageUrl, link, page);
        }
    }

    /**
     * The refreshed token is only logged; nothing in this class stores or forwards it.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
    }

    /**
     * Returns before building anything when POST_NOTIFICATIONS is not granted, so messages
     * arriving then are dropped, not queued.
     */
    private void showNotification(String title, String messageBody, String imageUrl, String link, String page) {
        // Check if permission is granted before showing the notification
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // توقف عن عرض الإشعار إذا لم يتم منح الإذن
            Log.e(TAG, "Permission not granted. Notification will not be shown.");
            return;
        }

        // إعداد الـ Intent بناءً على الصفحة المستهدفة
        Intent intent;
        // "page" wins over "link": when both keys are present the link is ignored and no analytics
        // event is logged.
        if (page != null) {
            // التأكد من أن الصفحة موجودة في الـ switch-case
            switch (page) {
                case "settings":
                    // Only the "settings" case forwards the page value as an extra; an
                    // unrecognised value such as "profile" reaches the default case and opens
                    // ActivityMain without it.
                    intent = new Intent(this, ActivityMain.class).putExtra("page", page);
                    break;
                case "grama":
                    intent = new Intent(this, LessonActivity.class);
                    break;
                case "chat":
                    intent = new Intent(this, ChatViewActivity.class);
                    break;
                default:
                    intent = new Intent(this, ActivityMain.class);
                    break;
            }
        } else if (link != null && !link.isEmpty()) { // إذا كان هناك رابط
            // التأكد من أن الرابط يبدأ بـ http أو https
            if (!link.startsWith("http://") && !link.startsWith("https://")) {
                link = "http://" + link; // إضافة http:// تلقائيًا إذا لم يكن موجودًا
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // تسجيل الإحصائيات قبل فتح الرابط
            SharedPreferences prefs = getSharedPreferences("MyAppPrefs", MODE_PRIVATE);
            // first_name comes from the "MyAppPrefs" file, not the default preferences used for
            // scheduling; "User" is logged when no name was saved.
            String firstName = prefs.getString("first_name", "User");

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("notification_title", title);
            bundle.putString("clicked_url", link);
            bundle.putString("first_name", firstName);

            // The event is logged while the notification is being built, once per arriving message
            // with a link, whether or not it is later tapped.
            firebaseAnalytics.logEvent("notification_click", bundle);
        } else {
            intent = new Intent(this, ActivityMain.class); // الصفحة الرئيسية
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // NotificationCompat.Builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_pages)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(Color.RED)
                .setVibrate(new long[]{0, 1000, 500, 1000})
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));

        // تحميل الصورة إذا وُجدت
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // The image is downloaded synchronously on the thread running onMessageReceived, so
            // posting waits until the download finishes or fails.
            try (InputStream in = new URL(imageUrl).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A decoded image replaces the BigTextStyle set above, so the expanded view shows
                // the picture instead of the full message text.
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            } catch (IOException e) {
                // After an IOException the notification is still posted, keeping the BigTextStyle.
                e.printStackTrace();
            }
        }

        // عرض الإشعار
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Fixed id 0 makes each new notification replace the previous one;
        // NotificationScheduler.showNotification also posts with id 0, so push messages and
        // scheduled reminders replace each other too.
        notificationManager.notify(0, notificationBuilder.build());
    }

    // Method to check and schedule notifications if necessary
    private void checkAndScheduleNotifications() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as disabled, so this block schedules nothing until the setting is
        // saved as true.
        boolean isNotificationsEnabled = prefs.getBoolean("notifications_enabled", false);

        if (isNotificationsEnabled) {
            Log.d("NotificationScheduler", "الإشعارات مفعلة. التحقق من حالة الجدولة...");

            int intervalMinutes = prefs.getInt("notification_interval", -1);

            // -1 marks an unsaved interval; 16 is stored so later reads find a value, the same
            // default NotificationReceiver and scheduleOrCancelNotification fall back to.
            if (intervalMinutes == -1) {
                intervalMinutes = 16;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("notification_interval", intervalMinutes);
                editor.apply();
                Log.d("NotificationScheduler", "تم تعيين الفاصل الزمني الافتراضي إلى: " + intervalMinutes + " دقيقة.");
            }

            if (!NotificationScheduler.isNotificationScheduled(this)) {
                Log.d("NotificationScheduler", "الإشعارات غير مجدولة. جاري الجدولة الآن...");

                // Rereads the interval and calls startNotificationSchedule, which outside
                // 8:00–22:00 sets the alarm for the next 8 AM instead; e.g. at 23:00 the first
                // alarm fires the next morning, not 16 minutes later.
                NotificationScheduler.scheduleOrCancelNotification(this, true);

                Log.d("NotificationScheduler", "تم جدولة الإشعارات بفاصل زمني: " + intervalMinutes + " دقيقة.");
            } else {
                Log.d("NotificationScheduler", "الإشعارات مجدولة بالفعل. لا حاجة للجدولة.");
            }
        } else {
            Log.d("NotificationScheduler", "الإشعارات غير مفعلة. لن يتم تنفيذ أي إجراء.");
        }

        // Register the API notification worker if necessary
        if (!areNotificationsScheduled()) {
            Log.d("ApiNotificationWorker", "Notifications are not scheduled. Scheduling now...");
            scheduleApiNotificationWorker(this);
        } else {
            Log.d("ApiNotificationWorker", "Notifications are already scheduled.");
        }
    }

    // Method to schedule ApiNotificationWorker using WorkManager
    private void scheduleApiNotificationWorker(Context context) {
        Log.d(TAG, "Scheduling ApiNotificationWorker using WorkManager.");

        // The request has no constraints, input or unique name, so each call enqueues a separate
        // run of ApiNotificationWorker.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ApiNotificationWorker.class)
                .build();

        WorkManager.getInstance(context).enqueue(workRequest);

        Log.d(TAG, "OneTimeWorkRequest for ApiNotificationWorker has been enqueued.");
    }

    // Method to check if notifications are already scheduled
    private boolean areNotificationsScheduled() {
        // An intent without extras still matches, since lookup compares the component but not
        // extras; FLAG_NO_CREATE makes getBroadcast return null instead of creating one.
        Intent intent = new Intent(this, ApiNotificationAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent != null;
    }
}
