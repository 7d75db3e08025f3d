/*
 * Opens ActivityMain, switches the bottom navigation to the favourites page and checks the
 * FragmentFavorites list, which shows favourites written directly through DatabaseHelper.
 * openFavorites waits until the container holds a FragmentFavorites before it returns the
 * fragment's root view, because the tests read that page's views right afterwards. One test covers
 * ordering, copy, share, opening details and unfavouriting; the other covers the notice shown when
 * there are no favourites.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmedor.turkey_arb.activity.details.DetailsActivity;
import com.garmedor.turkey_arb.data.DatabaseHelper;
import com.garmedor.turkey_arb.fragment.FragmentFavorites;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites page. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.startProcess();
    }

    private View openFavorites() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_favorites);
        AppHost.waitFor("the favourites page", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentFavorites);
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @Test
    public void favouritesListNewestFirstAndTheirActionsWork() {
        DatabaseHelper db = new DatabaseHelper(app);
        // The database is opened before UpdateFav sets the favourite flag 1 on items "3" and "7".
        db.openDataBase();
        db.UpdateFav(1, "3");
        db.UpdateFav(1, "7");
        View page = openFavorites();
        RecyclerView list = page.findViewById(R.id.List);
        // Two favourites give two rows, and the noResult notice is hidden.
        AppHost.waitFor("the rows", () -> list.getChildCount() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.noResult).getVisibility());
        // Item "7" was favourited last and appears at position 0, which is newest-first order;
        // removing it later leaves only "3".
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Teşekkür ederim", ((TextView) first.findViewById(R.id.Text)).getText().toString());

        first.findViewById(R.id.Copy).performClick();
        assertEquals("Teşekkür ederim", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        first.findViewById(R.id.Share).performClick();
        // Share starts a chooser, and the send intent carried in EXTRA_INTENT holds the row text.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Teşekkür ederim", send.getStringExtra(Intent.EXTRA_TEXT));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // Opening details from this page passes type "Favorites" and the row position (1) as
        // ItemID.
        assertEquals("Favorites", details.getStringExtra("type"));
        assertEquals(1, details.getIntExtra("ItemID", -1));

        first.findViewById(R.id.Fav).performClick();
        // Tapping the heart on row 0 unfavourites it, and the adapter drops to one row.
        AppHost.waitFor("the row to go", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("3", db.getFavorite().get(0).getId());
        assertEquals(1, db.getFavorite().size());
    }

    @Test
    public void withoutFavouritesTheNoticeShows() {
        View page = openFavorites();
        assertEquals(View.VISIBLE, page.findViewById(R.id.noResult).getVisibility());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.List)).getAdapter().getItemCount());
    }
}
