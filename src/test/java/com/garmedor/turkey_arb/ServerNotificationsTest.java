/*
 * Follows the server-driven notifications from one end to the other. ApiNotificationScheduler sets
 * a morning alarm for ApiNotificationAlarmReceiver, firing that alarm leads to
 * ApiNotificationReceiver alarms at the day's times, and that receiver posts a picture
 * notification with a view link. setUp resets the process and grants POST_NOTIFICATIONS, the
 * runtime permission that newer Android releases require before an app may post. The second test
 * runs ApiNotificationWorker with the times file unavailable and expects a retry and no alarms.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.garmedor.turkey_arb.notification.ApiNotificationAlarmReceiver;
import com.garmedor.turkey_arb.notification.ApiNotificationReceiver;
import com.garmedor.turkey_arb.notification.ApiNotificationScheduler;
import com.garmedor.turkey_arb.notification.ApiNotificationWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/** The server's notifications, from the 8:00 alarm to the notification and its link. */
@RunWith(RobolectricTestRunner.class)
public class ServerNotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.startProcess();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void theMorningAlarmSchedulesTheDaysNotificationsAndTheyOpenTheirLinks() {
        // At 12:00 today's 8:00 has passed, so an 8:00 trigger that is still in the future must be
        // tomorrow's.
        AppHost.setTimeOfDay(12, 0);
        // A stored first name, which the asserts below expect to appear in both the title and the
        // text.
        app.getSharedPreferences("MyAppPrefs", 0).edit().putString("first_name", "Ayşe").commit();
        ApiNotificationScheduler.scheduleDailyWorker(app);
        ScheduledAlarm morning = AppHost.alarmsFor(ApiNotificationAlarmReceiver.class).get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(morning.triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(morning.triggerAtTime > System.currentTimeMillis());

        AppHost.fire(morning);
        // Polls until two receiver alarms exist; each must fall at 13 or 18 o'clock.
        AppHost.waitFor("the day's alarms", () -> AppHost.alarmsFor(ApiNotificationReceiver.class).size() == 2);
        List<ScheduledAlarm> alarms = AppHost.alarmsFor(ApiNotificationReceiver.class);
        for (ScheduledAlarm alarm : alarms) {
            at.setTimeInMillis(alarm.triggerAtTime);
            assertTrue(at.get(Calendar.HOUR_OF_DAY) == 13 || at.get(Calendar.HOUR_OF_DAY) == 18);
        }

        // The receiver keeps its broadcast open until the image has loaded and the notification
        // is posted.
        ApiNotificationReceiver receiver = new ApiNotificationReceiver();
        // Calling onReceive directly gives the receiver no PendingResult, so one is built through
        // the shadow's create factory. It carries result code 0, no data, no extras and is not
        // ordered, so that goAsync has a result to return.
        BroadcastReceiver.PendingResult broadcast = ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "create",
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null), ClassParameter.from(Bundle.class, null), ClassParameter.from(boolean.class, false));
        receiver.setPendingResult(broadcast);
        receiver.onReceive(app, shadowOf(alarms.get(0).operation).getSavedIntent());
        // wentAsync shows that onReceive called goAsync instead of finishing when it returned.
        assertTrue(shadowOf(receiver).wentAsync());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        AppHost.waitFor("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
        // The future completes only once the pending result is finished, so isDone shows the
        // broadcast was closed after the notification was posted.
        assertTrue(((ShadowBroadcastPendingResult) Shadow.extract(broadcast)).getFuture().isDone());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Turkish_w_api_channel_id", notification.getChannelId());
        assertEquals("Ayşe, your Turkish lesson is waiting", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Learn five new phrases today, Ayşe!", notification.extras.getString(Notification.EXTRA_TEXT));
        // EXTRA_PICTURE is present only when the big picture was set, that is, after the image
        // loaded.
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));
        Intent link = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping opens the course page with ACTION_VIEW rather than an activity inside the app.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://apps-info.example/courses/1", link.getDataString());
    }

    @Test
    public void withoutTheTimesTheWorkIsTriedAgain() throws Exception {
        // Builds the worker directly, with a random id, no input, no tags, no run attempts and an
        // executor that runs tasks on the calling thread. The remaining collaborators are left
        // null.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        AppHost.withoutServerFile("apps-info.example/api/notification-times",
                () -> assertEquals(ListenableWorker.Result.retry(), new ApiNotificationWorker(app, parameters).doWork()));
        assertTrue(AppHost.alarmsFor(ApiNotificationReceiver.class).isEmpty());
    }
}
