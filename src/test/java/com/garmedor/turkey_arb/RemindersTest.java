/*
 * Exercises the interval reminders: alarms set by NotificationScheduler for NotificationReceiver,
 * the notification that receiver posts, and the WorkManager job that starts the chain each day.
 * setUp resets the process and saves French as the chosen language. Each test sets the clock with
 * setTimeOfDay before scheduling, because delivery depends on the hour. reminder() finds a
 * scheduled alarm by its PendingIntent's request code. The tests show that alarms with codes 0 and
 * 1 take turns, each delivery scheduling the other.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.garmedor.turkey_arb.activity.ActivityNotify;
import com.garmedor.turkey_arb.notification.DailyNotificationScheduler;
import com.garmedor.turkey_arb.notification.DailyNotificationWorker;
import com.garmedor.turkey_arb.notification.NotificationReceiver;
import com.garmedor.turkey_arb.notification.NotificationScheduler;
import com.garmedor.turkey_arb.notification.NotificationTimeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The reminder alarms, their notification, and the daily work that starts them. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        AppHost.startProcess();
        app.getSharedPreferences("SaveLang", 0).edit().putString("ChoiceLang", "French").commit();
    }

    private ScheduledAlarm reminder(int requestCode) {
        for (ScheduledAlarm alarm : AppHost.alarmsFor(NotificationReceiver.class)) {
            // Returns null when no NotificationReceiver alarm has this request code, so callers
            // can assert that an alarm is either present or absent.
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void remindersAlternateTheirAlarmsAndOpenThePhrase() {
        AppHost.setTimeOfDay(10, 0);
        NotificationScheduler.scheduleOrCancelNotification(app, true);
        ScheduledAlarm first = reminder(0);
        // Adding 30 seconds before truncating to minutes absorbs the time spent since scheduling.
        // A trigger 15 min 59.99 s ahead becomes 16 min 29.99 s and reads as 16.
        assertEquals(16, TimeUnit.MILLISECONDS.toMinutes(first.triggerAtTime - System.currentTimeMillis() + 30_000));

        AppHost.fire(first);
        // At 10:00 the clock is inside the window, so firing alarm 0 posts notification id 0 at
        // once and schedules the alarm with request code 1.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Turkish_w_default_channel_id", notification.getChannelId());
        assertNotNull(notification.contentView);
        assertNotNull(reminder(1));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityNotify.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the phrase and its translation as the extras Text and Body.
        // ActivityNotify must show the two joined by " | ".
        String phrase = tap.getStringExtra("Text");
        String translation = tap.getStringExtra("Body");
        ActivityNotify shown = AppHost.launch(tap);
        assertEquals(phrase + " | " + translation, AppHost.screen(shown));

        // The first alarm is cancelled first, so the later non-null reminder(0) proves that firing
        // alarm 1 set a fresh code-0 alarm, not that the old one was still there.
        app.getSystemService(AlarmManager.class).cancel(first.operation);
        AppHost.fire(reminder(1));
        assertNotNull(reminder(0));
    }

    @Test
    public void outsideTheWindowTheChainWaitsFor8AndListedMakersGetBigText() {
        // 22:30 lies outside the window, since 22:00 already does. Delivery therefore posts
        // nothing and moves the chain to 8:00.
        AppHost.setTimeOfDay(22, 30);
        deliver(0);
        assertNull(shadowOf(notifications).getNotification(0));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reminder(0).triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Comparing with today plus one day checks that the alarm lands tomorrow, not at 8:00
        // earlier today.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));

        AppHost.setTimeOfDay(9, 0);
        // Inside the window, a device from a listed manufacturer gets a notification with no
        // custom content view and the BigTextStyle template instead.
        ShadowBuild.setManufacturer("Xiaomi");
        deliver(1);
        Notification notification = shadowOf(notifications).getNotification(0);
        assertNull(notification.contentView);
        assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void theWindowRunsFrom8To22() {
        // Each edge is checked from both sides: 7:59 and 22:00 fall outside, while 8:00 and 21:59
        // fall inside. The window therefore includes 8:00 and excludes 22:00.
        int[][] times = {{7, 59}, {8, 0}, {21, 59}, {22, 0}};
        boolean[] inside = {false, true, true, false};
        for (int i = 0; i < times.length; i++) {
            AppHost.setTimeOfDay(times[i][0], times[i][1]);
            assertEquals(inside[i], NotificationTimeHelper.isWithinAllowedTime());
        }
    }

    private void deliver(int requestCode) {
        // Sends the broadcast straight to the receiver with the request-code extra, without going
        // through an alarm, then idles the main looper so onReceive has run before the asserts.
        app.sendBroadcast(new Intent(app, NotificationReceiver.class).putExtra("requestCode", requestCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyWorkReachesTheReceiverAndCancelRemovesIt() throws Exception {
        AppHost.setTimeOfDay(10, 0);
        DailyNotificationScheduler.scheduleDailyNotifications(app);
        // Scheduling enqueues unique work named DailyNotificationWork, and cancelling marks that
        // entry CANCELLED.
        assertEquals(WorkInfo.State.ENQUEUED, dailyWork().getState());
        DailyNotificationScheduler.cancelDailyNotifications(app);
        assertEquals(WorkInfo.State.CANCELLED, dailyWork().getState());

        DailyNotificationScheduler.scheduleDailyNotifications(app);
        WorkInfo work = dailyWork();
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // The tag holds the worker's class name, which ties this entry to DailyNotificationWorker.
        assertTrue(work.getTags().contains(DailyNotificationWorker.class.getName()));
        // Its time has come: the system's job service starts the work.
        WorkManagerImpl.getInstance(app).startWork(work.getId().toString());
        // startWork runs the enqueued work without waiting for its delay. The notification may
        // appear off the test thread, so the test polls for it. The code-1 alarm then shows the
        // chain went on.
        AppHost.waitFor("the reminder", () -> shadowOf(notifications).getNotification(0) != null);
        assertNotNull(reminder(1));
    }

    private WorkInfo dailyWork() throws Exception {
        // The future's get() blocks until the list is read. get(0) takes the first entry under the
        // unique name.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("DailyNotificationWork").get().get(0);
    }
}
