/*
 * Picks a language in the settings page's dialog. It then checks the Body line on four screens for
 * the Arabic text and the notokufi font: the category list, the details pager, the favourites page
 * and the random page. Item "1" is favourited first so the favourites page has a row to check.
 * page switches the bottom navigation and waits until the container fragment has a view, because
 * its views are read right after. On the random page the expected text is read from the fragment's
 * private data list at the pager's current index rather than written as a fixed string.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmedor.turkey_arb.activity.ActivtyItems;
import com.garmedor.turkey_arb.activity.details.DetailsActivity;
import com.garmedor.turkey_arb.data.DatabaseHelper;
import com.garmedor.turkey_arb.fragment.FragmentSettings;
import com.garmedor.turkey_arb.model.Item;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The language chosen in Settings is the translation every page shows. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityMain main;

    @Before
    public void setUp() {
        AppHost.startProcess();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private View page(int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        AppHost.waitFor("the page", () -> main.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /**
     * Checks the text and that the typeface equals the one loaded from R.font.notokufi.
     */
    private void assertArabic(String expected, TextView body) {
        assertEquals(expected, body.getText().toString());
        assertEquals(ResourcesCompat.getFont(app, R.font.notokufi), body.getTypeface());
    }

    @Test
    public void chosenLanguageIsStoredAndShownEverywhere() {
        new DatabaseHelper(app).UpdateFav(1, "1");
        View settings = page(R.id.nav_settings);
        settings.findViewById(R.id.Languages).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        // Entry 12 of the choice list is the one saved as "Arabic"; the click selects it and the
        // positive button confirms it.
        choices.performItemClick(choices.getChildAt(12), 12, 12);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The choice is checked only after the dialog has closed.
        AppHost.waitFor("the choice", () -> !dialog.isShowing());
        assertEquals("Arabic", FragmentSettings.GetSaveChoice(app));
        // The settings row's select_lang label changes to the new language.
        assertEquals("Arabic", ((TextView) settings.findViewById(R.id.select_lang)).getText().toString());

        Intent intent = new Intent(app, ActivtyItems.class).putExtra("CategoryID", "1");
        RecyclerView items = Robolectric.buildActivity(ActivtyItems.class, intent).setup().get().findViewById(R.id.List);
        AppHost.waitFor("the rows", () -> items.getChildCount() > 0);
        assertArabic("مرحبا", items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Body));

        // ItemID 0 opens the pager at the first phrase, the same one checked in the list.
        intent = new Intent(app, DetailsActivity.class).putExtra("type", "Normal").putExtra("CategoryID", "1").putExtra("ItemID", 0);
        ViewPager details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get().findViewById(R.id.viewPager);
        assertArabic("مرحبا", AppHost.currentPage(details).findViewById(R.id.Body));

        RecyclerView favorites = page(R.id.nav_favorites).findViewById(R.id.List);
        AppHost.waitFor("the favourite", () -> favorites.getChildCount() > 0);
        assertArabic("مرحبا", favorites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Body));

        View random = page(R.id.nav_random);
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
        List<Item> shown = ReflectionHelpers.getField(fragment, "data");
        ViewPager pager = random.findViewById(R.id.viewPager);
        assertArabic(shown.get(pager.getCurrentItem()).getAr(), AppHost.currentPage(pager).findViewById(R.id.Body));
    }
}
