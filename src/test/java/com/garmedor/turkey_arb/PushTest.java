/*
 * Feeds data payloads straight to MyFirebaseMessagingService.onMessageReceived and inspects
 * notification 0, reading the intent saved in its contentIntent. push builds the RemoteMessage
 * from key and value pairs and returns null when no notification was posted. The tests check where
 * a tap leads for each page key or link. They also check that a NotifChek payload re-arms the
 * reminder alarm, the interval preference and the server notification work. setUp grants
 * POST_NOTIFICATIONS before creating the service.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.work.WorkManager;

import com.garmedor.turkey_arb.activities.LessonActivity;
import com.garmedor.turkey_arb.activity.ChatViewActivity;
import com.garmedor.turkey_arb.fragment.FragmentSettings;
import com.garmedor.turkey_arb.notification.ApiNotificationWorker;
import com.garmedor.turkey_arb.notification.MyFirebaseMessagingService;
import com.garmedor.turkey_arb.notification.NotificationReceiver;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages as the messaging host delivers them, and the chat view they open. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        AppHost.startProcess();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Delivers a message with the given data (key, value, ...) and returns the tap's intent. */
    private Intent push(String... data) {
        Bundle bundle = new Bundle();
        // Arguments are read in pairs, so an odd count makes data[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(bundle));
        // Only the notification with id 0 is read, so each later push in a test is checked through
        // that same id.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void notifchekReArmsTheRemindersAndTheServerNotifications() throws Exception {
        // The time is fixed at 10:00 so the schedule computed from it is repeatable.
        AppHost.setTimeOfDay(10, 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_enabled", true).commit();
        // NotifChek posts no notification, so push returns null.
        assertNull(push("title", "NotifChek"));
        assertEquals(1, AppHost.alarmsFor(NotificationReceiver.class).size());
        // With the clock at 10:00, the stored notification_interval comes out as 16.
        assertEquals(16, PreferenceManager.getDefaultSharedPreferences(app).getInt("notification_interval", 0));
        // Work tagged with ApiNotificationWorker's class name has been enqueued.
        assertFalse(WorkManager.getInstance(app).getWorkInfosByTag(ApiNotificationWorker.class.getName()).get().isEmpty());
    }

    @Test
    public void messagesOpenTheirPageOrTheirLink() {
        // Page "grama" opens LessonActivity, and the image key adds a picture to the notification.
        Intent tap = push("title", "New lesson", "message", "Vowel harmony", "page", "grama", "image", "https://apps-info.example/images/notification.png");
        assertEquals(LessonActivity.class.getName(), tap.getComponent().getClassName());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("New lesson", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));

        Intent settings = push("title", "Ayarlar", "message", "Yeni bir ses seçin", "page", "settings");
        // Page "settings" opens ActivityMain, which, once launched, shows the settings fragment
        // with its navigation item selected.
        assertEquals(ActivityMain.class.getName(), settings.getComponent().getClassName());
        ActivityMain main = AppHost.launch(settings);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentSettings);
        assertEquals(R.id.nav_settings, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());

        // Both page "home" and a missing page key lead to ActivityMain.
        assertEquals(ActivityMain.class.getName(), push("title", "Hi", "message", "m", "page", "home").getComponent().getClassName());
        assertEquals(ActivityMain.class.getName(), push("title", "Hi", "message", "m").getComponent().getClassName());
        assertEquals("http://apps-info.example/offer", push("title", "Hi", "message", "m", "link", "apps-info.example/offer").getDataString());
        assertEquals("https://apps-info.example/offer", push("title", "Hi", "message", "m", "link", "https://apps-info.example/offer").getDataString());
    }

    @Test
    public void chatMessagesOpenTheChatView() {
        // Page "chat" opens ChatViewActivity, whose screen text begins with "Chat".
        Intent tap = push("title", "Your teacher wrote", "message", "Merhaba!", "page", "chat");
        assertEquals(ChatViewActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(AppHost.screen(AppHost.launch(tap)).startsWith("Chat"));
    }
}
