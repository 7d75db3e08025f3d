/*
 * Drives the random-phrase page of the main activity under Robolectric and checks what it shows,
 * plays and stores. setUp saves Turkish as the chosen language, builds the main activity, selects
 * the random tab and waits until the container holds a FragmentRandom. It then keeps that
 * fragment's pager and reads its private data list by reflection. current() maps the pager's
 * position into that list, so each check compares the visible page and the playing clip with the
 * item at that index. assertPlays reads the fragment's private player and checks that it is
 * playing a raw resource whose name is built from the item's id.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garmedor.turkey_arb.data.DatabaseHelper;
import com.garmedor.turkey_arb.fragment.FragmentRandom;
import com.garmedor.turkey_arb.model.Item;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Random phrases, their sound, the Prev and Next rules, favourite and copy. */
@RunWith(RobolectricTestRunner.class)
public class RandomTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityMain main;
    private FragmentRandom random;
    private ViewPager pager;
    /**
     * The fragment's own list, read by reflection, so index i here is the item that pager page i
     * shows.
     */
    private List<Item> data;

    @Before
    public void setUp() {
        AppHost.startProcess();
        // Written before the activity is built, because a later write would only land after the
        // page had already been created. commit makes the value visible at once.
        app.getSharedPreferences("SaveLang", 0).edit().putString("ChoiceLang", "Turkish").commit();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_random);
        // Selecting a tab may swap the fragment later, so the test polls until the container holds
        // a FragmentRandom. Casting at once could meet null or the previous fragment.
        AppHost.waitFor("the random page", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentRandom);
        random = (FragmentRandom) main.getSupportFragmentManager().findFragmentById(R.id.container);
        pager = random.getView().findViewById(R.id.viewPager);
        // Reads the private field by its name, so renaming that field in the fragment breaks this
        // setup.
        data = ReflectionHelpers.getField(random, "data");
    }

    private Item current() {
        return data.get(pager.getCurrentItem());
    }

    private void assertPlays(Item item) {
        MediaPlayer player = ReflectionHelpers.getField(random, "songPlayer");
        assertTrue(player.isPlaying());
        // For an item with id 7 this gives the raw resource e7 in the app's package. The shadow's
        // recorded data source must equal the one built from that URI.
        Uri sound = Uri.parse("android.resource://com.garmedor.turkey_arb/raw/e" + item.getId());
        assertEquals(DataSource.toDataSource(app, sound), shadowOf(player).getDataSource());
    }

    @Test
    public void randomPhrasesPlayAndTheirActionsWork() {
        // Twenty items means pages 0 to 19, and the wrap test relies on 19 being the last page.
        assertEquals(20, data.size());
        assertPlays(current());
        // The Text view of the shown page holds the English phrase and the Body view holds the
        // Turkish one.
        assertEquals(current().getEn(), ((TextView) AppHost.currentPage(pager).findViewById(R.id.Text)).getText().toString());
        assertEquals(current().getTur(), ((TextView) AppHost.currentPage(pager).findViewById(R.id.Body)).getText().toString());

        ImageButton fav = random.getView().findViewById(R.id.Fav);
        fav.performClick();
        // The icon must switch to the solid drawable, and the item must be the first favourite
        // read back from the database. This assumes the favourites start empty in each test.
        assertEquals(R.drawable.ic_fav_solid, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(current().getId(), new DatabaseHelper(app).getFavorite().get(0).getId());

        random.getView().findViewById(R.id.Copy).performClick();
        // Copy puts the English phrase, not the Turkish one, into the clipboard's primary clip.
        assertEquals(current().getEn(), app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // Play pauses the clip that plays, and plays it again; leaving the page releases it.
        MediaPlayer player = ReflectionHelpers.getField(random, "songPlayer");
        random.getView().findViewById(R.id.Play).performClick();
        // The same player object survives the pause, so Play toggles the existing player instead
        // of building a new one.
        assertSame(player, ReflectionHelpers.getField(random, "songPlayer"));
        assertFalse(player.isPlaying());
        random.getView().findViewById(R.id.Play).performClick();
        assertPlays(current());
        // The player is read again after resuming, so the release check targets whichever instance
        // is playing now.
        player = ReflectionHelpers.getField(random, "songPlayer");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_favorites);
        // Idling the main looper runs the tab switch and its lifecycle callbacks before the state
        // is read. END is the state a player reaches once it is released.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void prevAndNextFollowTheirWrapRules() {
        random.getView().findViewById(R.id.Prev).performClick();
        // Prev on the first page does not wrap; the pager stays at 0.
        assertEquals(0, pager.getCurrentItem());
        random.getView().findViewById(R.id.Next).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Moving with Next also starts the new item's clip, not only the page change.
        assertPlays(current());
        random.getView().findViewById(R.id.Prev).performClick();
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(19);
        random.getView().findViewById(R.id.Next).performClick();
        // From the last page, 19, Next wraps to 0, while Prev from 19 only steps back to 18. So
        // only Next wraps.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(19);
        random.getView().findViewById(R.id.Prev).performClick();
        assertEquals(18, pager.getCurrentItem());
        assertPlays(current());
    }
}
