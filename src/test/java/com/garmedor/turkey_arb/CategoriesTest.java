package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garmedor.turkey_arb.activity.ActivtyItems;
import com.garmedor.turkey_arb.adapter.CategoryAdapter;
import com.garmedor.turkey_arb.model.Category;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The categories page. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.startProcess();
    }

    private ActivityMain openMain() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AppHost.waitForSlides(main);
        return main;
    }

    @Test
    public void categoriesShowTheGridTheSlidesAndOpenTheirItems() {
        app.getSharedPreferences("MyAppPrefs", 0).edit().putString("first_name", "Ayşe").commit();
        ActivityMain main = openMain();
        assertTrue(AppHost.screen(main).contains("Welcome, Ayşe"));

        ViewPager2 slider = main.findViewById(R.id.viewPager);
        assertEquals(5, slider.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dotsIndicator).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.native_ad_container).getVisibility());
        ((RecyclerView) slider.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("https://apps-info.example/courses/"));

        RecyclerView grid = main.findViewById(R.id.Category);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(CategoryAdapter.VIEW_TYPE_AD, grid.getAdapter().getItemViewType(4));
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent items = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivtyItems.class.getName(), items.getComponent().getClassName());
        assertEquals("5", items.getStringExtra("CategoryID"));
        assertEquals("Seyahat", items.getStringExtra("CategoryName"));

        // Leaving the page stops the slider's auto-advance.
        Object categories = main.getSupportFragmentManager().findFragmentById(R.id.container);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_random);
        shadowOf(Looper.getMainLooper()).idle();
        Handler sliderHandler = ReflectionHelpers.getField(categories, "sliderHandler");
        assertFalse(sliderHandler.hasCallbacks(ReflectionHelpers.getField(categories, "sliderRunnable")));
    }

    @Test
    public void withoutSlidesTheNativeAdShows() throws Exception {
        AppHost.withoutServerFile("apps-info.example/api/slides/turkey_arb", () -> {
            ActivityMain main = openMain();
            assertTrue(AppHost.screen(main).contains("Welcome, User"));
            assertEquals(View.GONE, main.findViewById(R.id.viewPager).getVisibility());
            AppHost.waitFor("the native ad", () -> AppHost.screen(main).contains("Ad"));
        });
    }

    @Test
    public void greetingAndAnimationFollowTheHour() {
        int[] hours = {4, 5, 11, 12, 16, 17, 20, 21};
        String[] greetings = {"Good night", "Good morning", "Good morning", "Good afternoon", "Good afternoon", "Good evening", "Good evening", "Good night"};
        for (int i = 0; i < hours.length; i++) {
            AppHost.setTimeOfDay(hours[i], 30);
            ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
            assertTrue(AppHost.screen(main).contains(greetings[i]));
            String animation = ReflectionHelpers.getField(main.findViewById(R.id.lottieAnimationView), "animationName");
            assertEquals(greetings[i].substring(5) + "_animation.json", animation);
        }
    }

    @Test
    public void adRowsFollowEveryFourCategories() {
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            categories.add(new Category());
        }
        CategoryAdapter adapter = new CategoryAdapter(app, R.layout.item_category, categories, true);
        assertEquals(11, adapter.getItemCount());
        for (int position = 0; position < 11; position++) {
            boolean ad = position == 4 || position == 9;
            assertEquals(ad ? CategoryAdapter.VIEW_TYPE_AD : CategoryAdapter.VIEW_TYPE_ITEM, adapter.getItemViewType(position));
        }
        assertEquals(9, new CategoryAdapter(app, R.layout.item_category, categories.subList(0, 8), true).getItemCount());
        assertEquals(9, new CategoryAdapter(app, R.layout.item_category, categories, false).getItemCount());
    }
}
