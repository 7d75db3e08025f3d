/*
 * Checks the application's start and the consent screen in front of the main one. The first test
 * checks that starting MyApplication made three notification channels and recorded that in
 * AppPreferences, then that Accept stores consent and moves on to ActivityMain. The others show
 * that stored consent skips the screen, that Manage options saves yes or no from the form, and
 * that an offline start opens NoInternetActivity only when the process is not in the background.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;


import com.garmedor.turkey_arb.app.MyApplication;
import com.garmedor.turkey_arb.utils.ConsentActivity;
import com.garmedor.turkey_arb.utils.ConsentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The application's start and the consent gate in front of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.startProcess();
    }

    @Test
    public void startCreatesTheChannelsOnceAndAcceptOpensTheMainScreen() {
        assertTrue(app instanceof MyApplication);
        assertEquals(3, shadowOf(app.getSystemService(NotificationManager.class)).getNotificationChannels().size());
        // The flag in AppPreferences records that the channels exist.
        assertTrue(app.getSharedPreferences("AppPreferences", 0).getBoolean("channelsCreated", false));

        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        assertTrue(AppHost.screen(consent).contains("Accept"));
        consent.findViewById(R.id.btn_accept).performClick();

        assertTrue(ConsentUtils.isConsentGiven(app));
        // Accepting both finishes the consent screen and starts ActivityMain.
        assertTrue(consent.isFinishing());
        assertEquals(ActivityMain.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedConsentGoesStraightOn() {
        ConsentUtils.saveConsentStatus(app, true);
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        // With consent already saved, the screen finishes during setup without waiting for any
        // click.
        assertTrue(consent.isFinishing());
        assertEquals(ActivityMain.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manageOptionsSavesTheFormsAnswer() {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        consent.findViewById(R.id.btn_manage_options).performClick();
        // The form appears after the click has been handled, so the test polls for it.
        AppHost.waitFor("the consent form", () -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the saved consent", () -> ConsentUtils.isConsentGiven(app));

        consent.findViewById(R.id.btn_manage_options).performClick();
        // The test waits for isShowing, because the latest dialog is still the closed one until
        // the form opens again.
        AppHost.waitFor("the consent form again", () -> ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor("the refused consent", () -> !ConsentUtils.isConsentGiven(app));
    }

    @Test
    public void offlineStartShowsNoInternet() {
        // A null active network reads as offline. onCreate is then called again so the start
        // checks run against it.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((MyApplication) app).onCreate();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoInternetActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(AppHost.screen(AppHost.launch(started)).contains("No internet connection"));

        // Started in the background, e.g. for a push message: no screen pops up.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        // The process list reports this pid at service importance rather than foreground, so the
        // second onCreate must start no activity.
        background.pid = Process.myPid();
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(background));
        ((MyApplication) app).onCreate();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
