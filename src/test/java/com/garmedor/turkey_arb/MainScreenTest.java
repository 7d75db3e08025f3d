/*
 * Builds ActivityMain with a url extra and checks its startup effects. These are the category page
 * in the container, a view intent for that url, an alarm aimed at ApiNotificationAlarmReceiver and
 * a request for the notification permission. It then cycles the bottom navigation through four
 * items and checks the fragment class each one puts in the container, ending back on the category
 * page.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.garmedor.turkey_arb.fragment.FragmentCategory;
import com.garmedor.turkey_arb.fragment.FragmentFavorites;
import com.garmedor.turkey_arb.fragment.FragmentRandom;
import com.garmedor.turkey_arb.fragment.FragmentSettings;
import com.garmedor.turkey_arb.notification.ApiNotificationAlarmReceiver;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen, its pages and what it arms. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.startProcess();
    }

    @Test
    public void mainScreenHostsThePagesAndArmsTheServerNotifications() {
        Intent intent = new Intent(app, ActivityMain.class).putExtra("url", "https://apps-info.example/courses/1");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();

        // The category page is the first page shown.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentCategory);
        // At startup the url extra is opened as a separate view intent.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://apps-info.example/courses/1", viewer.getDataString());
        assertTrue(AppHost.screen(main).contains("Selamlaşma"));

        // The PendingIntent of the next scheduled alarm targets ApiNotificationAlarmReceiver.
        assertEquals(ApiNotificationAlarmReceiver.class.getName(), shadowOf(shadowOf(app.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        Class<?>[] pages = {FragmentRandom.class, FragmentFavorites.class, FragmentSettings.class, FragmentCategory.class};
        int[] items = {R.id.nav_random, R.id.nav_favorites, R.id.nav_settings, R.id.nav_category};
        // items[i] and pages[i] are paired by index, so the two arrays must stay in the same
        // order.
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            // The condition is already true, so this wait proves nothing about the page; the
            // assertion below does that.
            AppHost.waitFor("the page", () -> true);
            assertEquals(pages[i], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
    }
}
