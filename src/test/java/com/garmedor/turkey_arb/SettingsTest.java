/*
 * Drives the settings page of the main activity: the reminder switch and its interval dialog, the
 * push and theme switches, logout, links to other pages, consent, and the voice picker. setUp
 * installs a speech engine and sets the clock to 10:00 before building the activity, so the page
 * starts with both. It then selects the settings tab, waits for the page's view, and clears
 * started activities so each test sees only intents its own clicks start. Helpers read a text
 * view, the minutes to the first reminder alarm and the daily work's state, which the switch must
 * keep in step.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.garmedor.turkey_arb.activities.UserLoginActivity;
import com.garmedor.turkey_arb.activity.ActivityPrivacy;
import com.garmedor.turkey_arb.activity.WebViewActivity;
import com.garmedor.turkey_arb.notification.NotificationReceiver;
import com.garmedor.turkey_arb.utils.ConsentUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences hold the interval, push, theme and voice choices the tests read back.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityMain main;
    private View settings;

    @Before
    public void setUp() {
        AppHost.startProcess();
        AppHost.installSpeechEngine();
        AppHost.setTimeOfDay(10, 0);
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_settings);
        AppHost.waitFor("the settings page", () -> main.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        settings = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Empties the queue of started activities so that getNextStartedActivity returns only
        // intents a test's own clicks started.
        shadowOf(app).clearNextStartedActivities();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private long reminderInMinutes() {
        // Same 30-second rounding as elsewhere. get(0) expects at least one reminder alarm to
        // exist.
        return TimeUnit.MILLISECONDS.toMinutes(AppHost.alarmsFor(NotificationReceiver.class).get(0).triggerAtTime - System.currentTimeMillis() + 30_000);
    }

    private WorkInfo.State dailyWork() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("DailyNotificationWork").get().get(0).getState();
    }

    @Test
    public void notificationSwitchSchedulesTheRemindersAndTheDialogSetsTheInterval() throws Exception {
        SwitchCompat notificationSwitch = settings.findViewById(R.id.notificationSwitch);
        assertTrue(notificationSwitch.isChecked());
        // The switch starts on, and the description reflects the 16-minute interval.
        assertEquals("A phrase every 16 minutes", text(R.id.tv_reminder_desc));

        notificationSwitch.setChecked(false);
        assertTrue(AppHost.alarmsFor(NotificationReceiver.class).isEmpty());

        notificationSwitch.setChecked(true);
        assertEquals(16, reminderInMinutes());
        assertEquals(WorkInfo.State.ENQUEUED, dailyWork());
        // Turning the switch on also opens the interval dialog; the test takes the most recent
        // one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        // Picking position 2 and confirming must save 60 as the interval, move the alarm to 60
        // minutes ahead and update the description.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits for the dialog to close, because saving happens in the click handling.
        AppHost.waitFor("the saved interval", () -> !dialog.isShowing());
        assertEquals(60, preferences.getInt("notification_interval", 0));
        assertEquals(60, reminderInMinutes());
        assertEquals("A phrase every 60 minutes", text(R.id.tv_reminder_desc));

        notificationSwitch.setChecked(false);
        assertTrue(AppHost.alarmsFor(NotificationReceiver.class).isEmpty());
        // Turning the switch off both removes the alarms and cancels the daily work.
        assertEquals(WorkInfo.State.CANCELLED, dailyWork());
    }

    @Test
    public void pushAndThemeSwitchesAreStored() {
        assertTrue(preferences.getBoolean("NotificationPref", false));
        ((SwitchCompat) settings.findViewById(R.id.push_switch)).setChecked(false);
        // The push switch starts on, and turning it off stores false under NotificationPref.
        assertFalse(preferences.getBoolean("NotificationPref", true));

        ((SwitchCompat) settings.findViewById(R.id.theme_switch)).setChecked(true);
        // Night mode on sets the global default and stores true under theme.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(preferences.getBoolean("theme", false));
        // Changing the default night mode recreates the activity. The wait ends once the container
        // is empty or holds a different view, so the recreation finishes within this test.
        AppHost.waitFor("the recreated screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) == null
                || main.getSupportFragmentManager().findFragmentById(R.id.container).getView() != settings);
    }

    @Test
    public void logoutClearsTheUserAndConsentAndOpensTheLogin() {
        app.getSharedPreferences("MyAppPrefs", 0).edit().putString("first_name", "Ayşe").commit();
        // A user and consent are stored first, so logout visibly clears both.
        ConsentUtils.saveConsentStatus(app, true);
        settings.findViewById(R.id.buttonLogout).performClick();
        assertNull(app.getSharedPreferences("MyAppPrefs", 0).getString("first_name", null));
        assertFalse(ConsentUtils.isConsentGiven(app));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent's flags must be exactly NEW_TASK and CLEAR_TASK, which start it in a
        // fresh task, and the main activity finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherSettingsOpenTheirPages() {
        assertEquals("Version 4.0.24", text(R.id.txt_version));

        settings.findViewById(R.id.Ly_policy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPrivacy.class.getName(), privacy.getComponent().getClassName());
        // The privacy activity is launched from the captured intent, and its screen must begin
        // with the policy title.
        assertTrue(AppHost.screen(AppHost.launch(privacy)).startsWith("Privacy policy"));

        settings.findViewById(R.id.delete_account).performClick();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), delete.getComponent().getClassName());
        WebViewActivity web = AppHost.launch(delete);
        // The WebView is the content root's first child, and its last loaded URL must be the
        // delete-account page.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://app.example/delete-account", shadowOf(webView).getLastLoadedUrl());

        settings.findViewById(R.id.Ly_Rate).performClick();
        // With activity checks off, the market intent counts as started even though nothing
        // handles it.
        assertEquals("market://details?id=com.garmedor.turkey_arb", shadowOf(app).getNextStartedActivity().getDataString());
        // With no store on the device, a browser opens the store's web page.
        String page = "http://play.google.com/store/apps/details?id=com.garmedor.turkey_arb";
        // With checks on, starting an intent that nothing resolves fails. Only the browser is
        // registered, for the store's web page, so the second click must fall back to that page.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        settings.findViewById(R.id.Ly_Rate).performClick();
        assertEquals(page, shadowOf(app).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.consent_setting_btn).performClick();
        // The consent form is a platform AlertDialog, not the AppCompat one used for the interval.
        AppHost.waitFor("the consent form", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the saved consent", () -> ConsentUtils.isConsentGiven(app));
        // Accepting stores consent and shows a success toast.
        assertEquals("Consent updated successfully.", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.consent_setting_btn).performClick();
        // The wait is on isShowing, because the latest dialog is still the closed one until the
        // new form appears.
        AppHost.waitFor("the consent form again", () -> ShadowDialog.getLatestDialog().isShowing());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor("the refused consent", () -> !ConsentUtils.isConsentGiven(app));
        assertEquals("Consent not given.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceSpinnerListsTheLanguagesVoicesAndPreviewSpeaksWithTheChosenOne() {
        // speechReady returns the page's engine once it has initialised, so the voice list can be
        // read.
        TextToSpeech tts = AppHost.speechReady();
        Spinner voices = settings.findViewById(R.id.spinnerVoices);
        // The spinner lists two voices for the language.
        assertEquals(2, voices.getAdapter().getCount());
        voices.setSelection(1);
        // The selection callback is posted, so idling the looper lets it store the choice before
        // the assert.
        shadowOf(Looper.getMainLooper()).idle();
        String chosen = (String) voices.getAdapter().getItem(1);
        assertEquals(chosen, preferences.getString("selected_voice", null));

        settings.findViewById(R.id.btn_preview_voice).performClick();
        assertEquals("Merhaba! Bu ses nasıl?", shadowOf(tts).getLastSpokenText());
        // Preview speaks a fixed Turkish sentence using the voice stored above.
        assertEquals(chosen, shadowOf(tts).getCurrentVoice().getName());

        // Leaving the page lets the speech engine go.
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_category);
        shadowOf(Looper.getMainLooper()).idle();
        // After switching tabs and idling, the engine must be shut down.
        assertTrue(shadowOf(tts).isShutdown());
    }
}
