/*
 * Fetches up to four times of day from the server, and for each one still ahead today, fetches the
 * notification list, picks one entry at random and sets an exact alarm. That alarm delivers the
 * entry's title, message, image URL and link to ApiNotificationReceiver. The steps run one after
 * another on the worker's thread: doWork makes the times request, its answer calls
 * scheduleNotificationAtTime for each slot, and that method makes a notifications request whose
 * answer calls scheduleNotificationWithDetails. Only the application context is passed down
 * between the steps.
 */
package com.garmedor.turkey_arb.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garmedor.turkey_arb.api.ApiClient;
import com.garmedor.turkey_arb.api.ApiService;
import com.garmedor.turkey_arb.model.Notification;
import com.garmedor.turkey_arb.model.NotificationResponse;
import com.garmedor.turkey_arb.model.NotificationTimes;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiNotificationWorker extends Worker {

    private static final String TAG = "ApiNotificationWorker";
    private static final String BASE_URL = "https://apps-info.example/api/";
    private boolean failed;
    private int alarmsSet;

    public ApiNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "doWork: Starting notification worker");
        fetchNotificationTimesAndSchedule(getApplicationContext());
        // The requests have all been answered by now. When they failed and no alarm was set,
        // WorkManager runs the work again later; a retry after a partial failure would set the
        // day's other alarms twice.
        return failed && alarmsSet == 0 ? Result.retry() : Result.success();
    }

    private void fetchNotificationTimesAndSchedule(Context context) {
        // A new Retrofit instance is built on every run, pointing at BASE_URL with a Gson
        // converter, just for the times request. The notifications request below goes through
        // ApiClient instead.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);

        try {
            Response<NotificationTimes> response = apiService.getNotificationTimes().execute();
            if (response.isSuccessful() && response.body() != null) {
                NotificationTimes notificationTimes = response.body();
                Log.d(TAG, "fetchNotificationTimesAndSchedule: Successfully fetched times: " +
                        notificationTimes.getTime_1() + ", " +
                        notificationTimes.getTime_2() + ", " +
                        notificationTimes.getTime_3() + ", " +
                        notificationTimes.getTime_4());

                // Schedule each notification time
                scheduleNotificationAtTime(context, notificationTimes.getTime_1());
                scheduleNotificationAtTime(context, notificationTimes.getTime_2());
                scheduleNotificationAtTime(context, notificationTimes.getTime_3());
                scheduleNotificationAtTime(context, notificationTimes.getTime_4());
            } else {
                Log.e(TAG, "fetchNotificationTimesAndSchedule: Failed to get notification times.");
                failed = true;
            }
        } catch (IOException t) {
            Log.e(TAG, "fetchNotificationTimesAndSchedule: onFailure - Failed to fetch notification times.", t);
            failed = true;
        }
    }

    private void scheduleNotificationAtTime(Context context, String timeString) {
        if (timeString == null || timeString.isEmpty()) {
            Log.d(TAG, "scheduleNotificationAtTime: Skipping empty or null time");
            return;
        }

        // Expects H:mm or HH:mm; for example, 14:30 gives hour 14 and minute 30, and anything
        // after a second colon is ignored. Text without a colon throws
        // ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException, either of
        // which ends the work as failed.
        String[] timeParts = timeString.split(":");
        int hour = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);

        // The calendar keeps today's date, and only hour, minute and second are overwritten, so
        // the milliseconds carry over from the current moment.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        Log.d(TAG, "scheduleNotificationAtTime: Scheduling notification at " + calendar.getTime());

        // Past slots are dropped, not moved to tomorrow. For example, if the worker runs at 08:00,
        // a 07:30 slot is skipped and a 09:15 slot is scheduled.
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            scheduleRandomNotificationAtTime(context, calendar.getTimeInMillis());
        } else {
            Log.d(TAG, "scheduleNotificationAtTime: Skipped notification as the time has passed.");
        }
    }

    private void scheduleRandomNotificationAtTime(Context context, long timeInMillis) {
        Log.d(TAG, "scheduleRandomNotificationAtTime: Fetching a random notification");

        // Each slot makes its own notifications request, so every slot draws its own random entry
        // and two slots may get the same one.
        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);
        try {
            Response<NotificationResponse> response = apiService.getNotifications().execute();
            if (response.isSuccessful() && response.body() != null) {
                List<Notification> notifications = response.body().getNotifications();
                if (!notifications.isEmpty()) {
                    Random random = new Random();
                    // nextInt(size) yields an index from 0 to size-1, so every entry has an
                    // equal chance of being chosen.
                    Notification randomNotification = notifications.get(random.nextInt(notifications.size()));

                    String title = randomNotification.getTitle();
                    String message = randomNotification.getMessage();
                    String imageUrl = randomNotification.getImageurl();
                    String url = randomNotification.getUrl();

                    // Schedule notification with fetched title, message, image, and URL
                    scheduleNotificationWithDetails(context, title, message, imageUrl, url,  timeInMillis);
                } else {
                    Log.e(TAG, "scheduleRandomNotificationAtTime: No notifications available.");
                }
            } else {
                Log.e(TAG, "scheduleRandomNotificationAtTime: Failed to fetch notifications.");
                failed = true;
            }
        } catch (IOException t) {
            Log.e(TAG, "scheduleRandomNotificationAtTime: Failed to fetch notifications from API", t);
            failed = true;
        }
    }

    private void scheduleNotificationWithDetails(Context context, String title, String message, String imageUrl, String url, long timeInMillis) {
        Log.d(TAG, "scheduleNotificationWithDetails: Scheduling notification with title: " + title + " at " + timeInMillis);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ApiNotificationReceiver.class);
        intent.putExtra("notificationTitle", title);
        intent.putExtra("notificationMessage", message);
        intent.putExtra("notificationImageUrl", imageUrl);
        intent.putExtra("notificationUrl", url);

        // Alarms are matched by intent and request code, not by extras, so a random request code
        // keeps the four alarms apart. With a fixed code, FLAG_UPDATE_CURRENT would leave a single
        // alarm carrying only the last slot's extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setExactAndAllowWhileIdle lets the alarm fire during Doze on Android 6 and later, while
        // older versions use plain setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            Log.d(TAG, "scheduleNotificationWithDetails: Scheduled with setExactAndAllowWhileIdle at " + timeInMillis);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            Log.d(TAG, "scheduleNotificationWithDetails: Scheduled with setExact at " + timeInMillis);
        }
        alarmsSet++;
    }
}
