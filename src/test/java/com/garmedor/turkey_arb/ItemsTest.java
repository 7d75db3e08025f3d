/*
 * Opens ActivtyItems for category 1 with German stored as the chosen language, and setUp waits
 * until the RecyclerView has laid out rows. The first test checks the title, a row's phrase and
 * translation, and that the favourite, copy, share and row-click actions reach the database, the
 * clipboard and the started intents. The second types into the search box, which filters the same
 * list and changes what a row click sends to DetailsActivity; clearing the box restores the full
 * list. row finds a child view of the row at an adapter position, which works only for rows the
 * list has already laid out.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmedor.turkey_arb.activity.ActivtyItems;
import com.garmedor.turkey_arb.activity.details.DetailsActivity;
import com.garmedor.turkey_arb.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phrases of a category, their row actions and the search box. */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivtyItems items;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppHost.startProcess();
        // The language is stored before the activity is built, so the Body line shows the German
        // translation.
        app.getSharedPreferences("SaveLang", 0).edit().putString("ChoiceLang", "German").commit();
        Intent intent = new Intent(app, ActivtyItems.class).putExtra("CategoryID", "1").putExtra("CategoryName", "Selamlaşma");
        items = Robolectric.buildActivity(ActivtyItems.class, intent).setup().get();
        list = items.findViewById(R.id.List);
        AppHost.waitFor("the rows", () -> list.getChildCount() > 0);
    }

    private <T extends View> T row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void rowsShowTheCategoryInTheChosenLanguageAndTheirActionsWork() {
        assertEquals("Selamlaşma", items.getSupportActionBar().getTitle());
        // Category 1 holds four phrases.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Merhaba", ((TextView) row(0, R.id.Text)).getText().toString());
        assertEquals("Hallo", ((TextView) row(0, R.id.Body)).getText().toString());

        row(0, R.id.Fav).performClick();
        // Favouriting row 0 stores the item with id "1".
        assertEquals("1", new DatabaseHelper(app).getFavorite().get(0).getId());

        row(1, R.id.Copy).performClick();
        assertEquals("Günaydın", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        row(1, R.id.Share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the phrase followed by two string resources, joined with no
        // separator.
        assertEquals("Günaydın" + app.getString(R.string.share_additional_text) + app.getString(R.string.share_reminder),
                send.getStringExtra(Intent.EXTRA_TEXT));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // A row click in the unfiltered list sends type "Normal", the category id and the row
        // position (2), so DetailsActivity can open the same list at that page.
        assertEquals("Normal", details.getStringExtra("type"));
        assertEquals("1", details.getStringExtra("CategoryID"));
        assertEquals(2, details.getIntExtra("ItemID", -1));
    }

    @Test
    public void searchNarrowsTheListAndOpensTheDetailsOfTheSearch() {
        ((EditText) items.findViewById(R.id.search)).setText("good");
        // Searching "good" leaves three matches, and the wait also needs three laid-out children
        // so that row(1, ...) finds a view holder.
        AppHost.waitFor("the search result", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("İyi akşamlar", ((TextView) row(1, R.id.Text)).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        // From a search result the details screen gets type "Search" and the query instead of a
        // category id, with the position (1) inside the filtered list.
        assertEquals("Search", details.getStringExtra("type"));
        assertEquals("good", details.getStringExtra("getQuery"));
        assertEquals(1, details.getIntExtra("ItemID", -1));

        ((EditText) items.findViewById(R.id.search)).setText("");
        // An empty query brings back all four rows.
        AppHost.waitFor("the whole list", () -> list.getAdapter().getItemCount() == 4);
    }
}
