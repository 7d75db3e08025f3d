/*
 * Feeds a RecyclerView with category rows and, when showAds is set, an AdMob banner row in every
 * fifth slot. getItemViewType picks the kind of each slot, getItemCount adds room for the banners,
 * and onBindViewHolder maps a row position back to a data index before filling the row. Row text
 * pairs the Turkish field with a translation picked by the language saved through
 * FragmentSettings. A tap goes to the listener set with setOnItemClickListener, along with the
 * data index. Banner requests are personalized or non-personalized depending on a consent flag
 * kept in shared preferences.
 */
package com.garmedor.turkey_arb.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.fragment.FragmentSettings;
import com.garmedor.turkey_arb.model.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The category list is held by reference. This adapter reads it but never changes it.
     */
    private List<Category> data;
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_AD = 1;
    /**
     * Layout resource inflated for ordinary rows. Banner rows always use item_admob instead.
     */
    private int rowLayout;
    private Context mContext;
    /**
     * Fixed at construction. It decides the view type, the row count and so the whole mapping from
     * position to data index.
     */
    private boolean showAds;

    /**
     * The listener gets the clicked view, the category and its index in data, not its row
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Category category, int pos);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public CategoryAdapter(Context context, int rowLayout, List<Category> data, boolean showAds) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.data = data;
        this.showAds = showAds;  // ضبط إظهار الإعلانات بناءً على المثيل
    }

    @Override
    public int getItemViewType(int position) {
        // Positions start at zero, so banners fall at 4, 9, 14 and so on: one after each run of
        // four categories.
        if (showAds && (position + 1) % 5 == 0) {
            return VIEW_TYPE_AD;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders are created per view type, so onBindViewHolder can tell the two kinds apart with
        // instanceof.
        if (viewType == VIEW_TYPE_AD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admob, parent, false);
            return new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
            return new ItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof ItemViewHolder) {
            // Subtracts one slot for each fifth position already passed. With ads on, row 5 maps
            // to index 4 and row 10 maps to index 8, skipping the banners at rows 4 and 9.
            final int adjustedPos = pos - (pos / 5);  // تعديل الموضع ليأخذ الإعلانات في الاعتبار
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final Category category = data.get(adjustedPos);

            itemHolder.Text.setText(category.getCtur());
            // Image names are paths relative to the app's assets folder. Picasso loads them into
            // the row asynchronously.
            Picasso.get().load("file:///android_asset/" + category.getImg()).into(itemHolder.Image);
            // The saved language is read on every bind, so a changed setting shows up as rows are
            // rebound.
            switch (FragmentSettings.GetSaveChoice(mContext)) {

                case "French":
                    itemHolder.Body.setText(category.getCfr());
                    break;
                case "English":
                    itemHolder.Body.setText(category.getCen());
                    break;

                case "German":
                    itemHolder.Body.setText(category.getCde());
                    break;

                case "Swedish":
                    itemHolder.Body.setText(category.getCdef());
                    break;

                case "Arabic":
                    itemHolder.Body.setText(category.getCar());
                    // Only the Arabic case switches the body to the notokufi font.
                    Typeface tf = ResourcesCompat.getFont(mContext, R.font.notokufi);
                    itemHolder.Body.setTypeface(tf);
                    break;

                case "Spanish":
                    itemHolder.Body.setText(category.getCes());
                    break;

                case "Italian":
                    itemHolder.Body.setText(category.getCit());
                    break;

                case "Ukrainian":
                    itemHolder.Body.setText(category.getCukr());
                    break;

                case "Dutch":
                    itemHolder.Body.setText(category.getCdu());
                    break;
                case "Persian":
                    itemHolder.Body.setText(category.getCfri());
                    break;
                case "Russian":
                    itemHolder.Body.setText(category.getCrus());
                    break;
                case "Portuguese":
                    itemHolder.Body.setText(category.getCpl());
                    break;
                case "Chinese":
                    itemHolder.Body.setText(category.getCchi());
                    break;
                // Any other or unrecognised choice shows the Arabic text, but without the font
                // change made in the Arabic case.
                default:
                    itemHolder.Body.setText(category.getCar());
                    break;
            }

            // The listener captures this bind's category and data index, so a click reports the
            // item the row was bound with. Nothing happens if no listener was set.
            itemHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, category, adjustedPos);
                    }
                }
            });
        } else if (holder instanceof AdViewHolder) {
            // A banner holder carries no data item, so nothing from data is read here.
            AdViewHolder adHolder = (AdViewHolder) holder;

            // تحقق من حالة الموافقة
            boolean isConsentGiven = isConsentGiven(mContext);

            // عرض إعلان بناءً على حالة الموافقة
            Log.d("CategoryAdapter", "Consent Given: " + isConsentGiven);

            AdRequest adRequest;
            // Without stored consent, the npa extra set to "1" asks AdMob for non-personalized
            // ads. With consent, a plain request allows personalized ones.
            if (!isConsentGiven) {
                Log.d("CategoryAdapter", "Loading non-personalized ads");

                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                Log.d("CategoryAdapter", "Loading personalized ads");

                adRequest = new AdRequest.Builder().build();
            }

            // تحميل الإعلان
            adHolder.adView.loadAd(adRequest);
            // A new request is sent each time a banner row is bound, including when a recycled
            // holder scrolls back into view.
            Log.d("CategoryAdapter", "Ad loaded for position: " + pos);
        }
    }

    /**
     * Reads ConsentGiven from the private ConsentPrefs file. A missing key counts as no consent.
     */
    private boolean isConsentGiven(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ConsentPrefs", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("ConsentGiven", false);
    }

    @Override
    public int getItemCount() {
        // Adds one banner for each full group of four items that has at least one item after it.
        // For example, 8 items give 8 + 7/4 = 9 rows and 9 items give 9 + 8/4 = 11 rows. An empty
        // list gives 0 + (-1)/4 = 0, because Java integer division truncates toward zero.
        if (showAds) {
            // إعلان بعد كل أربعة عناصر
            return data.size() + ((data.size() - 1) / 4);
        } else {
            return data.size();
        }
    }

    /**
     * Looks up the row's views once, when the row is created. The rowLayout passed in must contain
     * these IDs, or binding fails on a null view.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView Image;
        private TextView Text, Body;
        private View lyt_parent;

        private ItemViewHolder(View itemView) {
            super(itemView);
            Image = itemView.findViewById(R.id.Image);
            Text = itemView.findViewById(R.id.Text);
            Body = itemView.findViewById(R.id.Body);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Holds the AdView from item_admob. Its ad is requested at bind time, not here.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        private AdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
        }
    }
}
