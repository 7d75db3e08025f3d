/*
 * Drives DetailsActivity opened in "Normal" mode for item 2 of category 1. It checks the pager
 * position, the favourite, copy and speak buttons, the microphone recording flow and the release
 * of the recorder when the screen is torn down. The last two tests cover the ad request: when the
 * server answers, the ad image replaces the category strip; with the ad file missing, the strip
 * fills and opens ActivtyItems. setUp restarts the process and installs a speech engine before any
 * screen is built. open returns a controller without running the lifecycle, so each test picks
 * setup or create and destroy itself.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmedor.turkey_arb.activity.ActivtyItems;
import com.garmedor.turkey_arb.activity.details.DetailsActivity;
import com.garmedor.turkey_arb.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The details pager and its actions, the ad image or the category strip. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.startProcess();
        AppHost.installSpeechEngine();
    }

    private ActivityController<DetailsActivity> open() {
        Intent intent = new Intent(app, DetailsActivity.class).putExtra("type", "Normal").putExtra("CategoryID", "1").putExtra("ItemID", 2);
        return Robolectric.buildActivity(DetailsActivity.class, intent);
    }

    /**
     * Reads which drawable resource the button's image came from, so toggle states can be told
     * apart by resource id.
     */
    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsOpenAtTheItemAndItsActionsWork() {
        DetailsActivity details = open().setup().get();
        ViewPager pager = details.findViewById(R.id.viewPager);
        // ItemID 2 from the intent becomes the pager's current page.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(AppHost.screen(details).contains("İyi akşamlar"));

        ImageButton fav = details.findViewById(R.id.Fav);
        assertEquals(R.drawable.ic_fav_outline, icon(fav));
        fav.performClick();
        assertEquals(R.drawable.ic_fav_solid, icon(fav));
        // Favouriting the page at index 2 stores the item whose id is "3".
        assertEquals("3", new DatabaseHelper(app).getFavorite().get(0).getId());
        // A second click toggles back: the outline icon returns and the favourites list is empty
        // again.
        fav.performClick();
        assertEquals(R.drawable.ic_fav_outline, icon(fav));
        assertTrue(new DatabaseHelper(app).getFavorite().isEmpty());

        details.findViewById(R.id.Copy).performClick();
        assertEquals("İyi akşamlar", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        TextToSpeech tts = AppHost.speechReady();
        // The speak button sits on the pager's current page view, not on the activity layout.
        View page = AppHost.currentPage(pager);
        page.findViewById(R.id.btnSpeak).performClick();
        assertEquals("İyi akşamlar", shadowOf(tts).getLastSpokenText());
        // The rate is read from the engine's private mParams bundle: the first click speaks at
        // 100, and the next click switches to 30.
        assertEquals(100, ((Bundle) ReflectionHelpers.getField(tts, "mParams")).getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        page.findViewById(R.id.btnSpeak).performClick();
        assertEquals(30, ((Bundle) ReflectionHelpers.getField(tts, "mParams")).getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

        // Selecting the action bar's home item finishes the activity.
        details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(details.isFinishing());
    }

    @Test
    public void recordStopAndPlayTheRecording() {
        ActivityController<DetailsActivity> screen = open().setup();
        DetailsActivity details = screen.get();
        ImageButton record = details.findViewById(R.id.btnRecord);
        ImageButton play = details.findViewById(R.id.btnPlay);

        record.performClick();
        // Without RECORD_AUDIO the first click only requests the permission.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted, a click starts recording: the icon becomes stop and play
        // stays disabled until the recording ends.
        record.performClick();
        assertEquals(R.drawable.ic_stop, icon(record));
        assertFalse(play.isEnabled());
        record.performClick();
        assertEquals(R.drawable.ic_mic, icon(record));
        assertTrue(play.isEnabled());
        play.performClick();
        assertEquals("Playing recording...", ShadowToast.getTextOfLatestToast());

        // Leaving the screen while recording frees the microphone.
        record.performClick();
        // The recorder is taken from the private mediaRecorder field before teardown, so its state
        // can still be read after destroy.
        MediaRecorder recorder = ReflectionHelpers.getField(details, "mediaRecorder");
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void theFirstAdShowsInsteadOfTheCategoryStrip() {
        // Left before the ad arrives: the answer finds the screen destroyed and loads no image.
        DetailsActivity left = open().create().destroy().get();
        // The wait ends only after the ad answer has made the image view visible on the destroyed
        // screen, before a second screen is opened.
        AppHost.waitFor("the ad for the left screen", () -> left.findViewById(R.id.ivAdImage).getVisibility() == View.VISIBLE);

        DetailsActivity details = open().setup().get();
        AppHost.waitFor("the ad", () -> details.findViewById(R.id.ivAdImage).getVisibility() == View.VISIBLE);
        // While the ad shows, the category strip is gone.
        assertEquals(View.GONE, details.findViewById(R.id.recyclerView_horizontal).getVisibility());
        details.findViewById(R.id.ivAdImage).performClick();
        // Clicking the ad starts a view intent for the ad's link.
        assertEquals("https://apps-info.example/apps/dictionary", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAdsTheCategoryStripOpensACategory() throws Exception {
        // With the ad file removed from the server, the ad view ends up gone and the strip takes
        // its place.
        AppHost.withoutServerFile("apps-info.example/api/appads/turkey_arb", () -> {
            DetailsActivity details = open().setup().get();
            RecyclerView strip = details.findViewById(R.id.recyclerView_horizontal);
            AppHost.waitFor("the category strip", () -> strip.getChildCount() > 0);
            AppHost.waitFor("no ad", () -> details.findViewById(R.id.ivAdImage).getVisibility() == View.GONE);
            // The strip row at adapter position 1 opens ActivtyItems with CategoryID "2".
            strip.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent items = shadowOf(app).getNextStartedActivity();
            assertEquals(ActivtyItems.class.getName(), items.getComponent().getClassName());
            assertEquals("2", items.getStringExtra("CategoryID"));
        });
    }
}
