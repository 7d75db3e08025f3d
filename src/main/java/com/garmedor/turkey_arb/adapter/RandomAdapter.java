/*
 * Supplies ViewPager pages for a list of Items, each showing the English text on top and a
 * translation below chosen by the language saved in FragmentSettings. Each page is inflated fresh
 * in instantiateItem, added to the container and returned as its own key, which isViewFromObject
 * and destroyItem rely on.
 */
package com.garmedor.turkey_arb.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.fragment.FragmentSettings;
import com.garmedor.turkey_arb.model.Item;

import java.util.List;

public class RandomAdapter extends PagerAdapter {


    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Its size is the page count; the adapter never changes the Items.
     */
    private List<Item> data;


    public RandomAdapter(Context context, List<Item> data) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object  object) {
        // Holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view per page, so the Arabic typeface set below never carries over to another
        // page.
        View view = layoutInflater.inflate(R.layout.item_random, container, false);
        TextView Text = view.findViewById(R.id.Text);
        TextView Body = view.findViewById(R.id.Body);

        // With "English" or "Turkish" chosen, Body shows the Turkish text. A choice not listed
        // falls back to Arabic, without its font.
        Text.setText(data.get(position).getEn());
        // Read each time a page is created, so pages built after a settings change use the new
        // choice while existing ones keep theirs.
        String save = FragmentSettings.GetSaveChoice(context);

        switch (save) {
            case "English":
                Body.setText(data.get(position).getTur());
                break;
            case "Turkish":
                Body.setText(data.get(position).getTur());
                break;
            case "Russian":
                Body.setText(data.get(position).getRus());
                break;
            case "Arabic":
                Body.setText(data.get(position).getAr());
                Typeface arfont = ResourcesCompat.getFont(context, R.font.notokufi);
				Body.setTypeface(arfont);
                break;
            case "Spanish":
                Body.setText(data.get(position).getEs());
                break;
            case "French":
                Body.setText(data.get(position).getFr());
                break;
            case "Italian":
                Body.setText(data.get(position).getIt());
                break;
            default:
                Body.setText(data.get(position).getAr());
                break;
        }

        // The page has to be attached here; the pager only keeps the returned key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because every key comes from instantiateItem as a View.
        container.removeView((View) object);
    }

}
