/*
 * Opens LessonActivity and checks what it shows once the lessons request answers: a list of three
 * titles, or, with the server's lessons file removed, a message in the Text view. Both tests wait
 * for that result rather than asserting right after setup.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.garmedor.turkey_arb.activities.LessonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lessons of the app's language. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    @Before
    public void setUp() {
        AppHost.startProcess();
    }

    @Test
    public void lessonsAreListed() {
        ListView lessons = Robolectric.buildActivity(LessonActivity.class).setup().get().findViewById(R.id.List);
        AppHost.waitFor("the lessons", () -> lessons.getAdapter() != null);
        // The course has three lessons, and the first title is listed at index 0.
        assertEquals(3, lessons.getAdapter().getCount());
        assertEquals("The Turkish alphabet", lessons.getAdapter().getItem(0));
    }

    @Test
    public void missingLessonsShowAMessage() throws Exception {
        // withoutServerFile hides the lessons file only while the lambda runs.
        AppHost.withoutServerFile("apps-info.example/api/lessons/lang/turkish", () -> {
            TextView message = Robolectric.buildActivity(LessonActivity.class).setup().get().findViewById(R.id.Text);
            AppHost.waitFor("the message", () -> message.getText().toString().equals("The lessons could not be loaded"));
        });
    }
}
