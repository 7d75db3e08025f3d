/*
 * Fills the email and password fields of UserLoginActivity and clicks login. An accepted login
 * should save the first name under MyAppPrefs and start a screen that greets the user by it. An
 * empty password or a refused login should show a toast and save nothing. logIn sets both fields
 * before the click, so the click sees the new values.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.garmedor.turkey_arb.activities.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UserLoginActivity login;

    @Before
    public void setUp() {
        AppHost.startProcess();
        login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    private void logIn(String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void goodLoginKeepsTheFirstNameAndOpensTheMainScreen() {
        logIn("ayse@example.com", "gizli123");
        // The wait ends when the login screen finishes after an accepted answer.
        AppHost.waitFor("the main screen", login::isFinishing);
        assertEquals("Ayşe", app.getSharedPreferences("MyAppPrefs", 0).getString("first_name", null));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The next started activity is launched to check that its greeting uses the saved first
        // name.
        assertTrue(AppHost.screen(AppHost.launch(next)).contains("Welcome, Ayşe"));
    }

    @Test
    public void emptyFieldsAndRefusedLoginsShowAMessage() {
        logIn("ayse@example.com", "");
        // The empty-field toast is asserted without waiting, so this case is rejected on the spot.
        assertEquals(app.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        logIn("ayse@example.com", "wrong");
        AppHost.waitFor("the refusal", () -> app.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login stores no name and starts no activity.
        assertNull(app.getSharedPreferences("MyAppPrefs", 0).getString("first_name", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
