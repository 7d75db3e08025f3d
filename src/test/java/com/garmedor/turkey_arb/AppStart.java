package com.garmedor.turkey_arb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, not a test: `mvn test -Dtest=AppStart` launches the launcher
 * activity, presses Accept and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppHost.startProcess();
        Application app = RuntimeEnvironment.getApplication();
        Activity consent = AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print(consent);

        consent.findViewById(R.id.btn_accept).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity main = AppHost.launch(next);
        AppHost.waitForSlides(main);
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.println(AppHost.screen(activity));
    }
}
