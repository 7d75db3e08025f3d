/*
 * Lists favourite Items in a RecyclerView. Each row shows the Turkish text, a translation picked
 * by the language saved through FragmentSettings, and favourite, copy and share buttons.
 * ViewHolder is an inner class, so its button handlers can reach the adapter's list, context and
 * removeItem. Unfavouriting a row writes 0 to the database and immediately removes the row from
 * the list. Row taps go to the listener set with setOnItemClickListener.
 */
package com.garmedor.turkey_arb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.data.DatabaseHelper;
import com.garmedor.turkey_arb.fragment.FragmentSettings;
import com.garmedor.turkey_arb.model.Item;
import com.garmedor.turkey_arb.utils.sFunction;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.ViewHolder> {
    /**
     * Created anew on each favourite-button click rather than in the constructor.
     */
    private DatabaseHelper db;
    /**
     * The caller's list, held by reference. removeItem deletes from it, so the caller sees
     * removals too.
     */
    private List<Item> data;
    private int rowLayout;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(View view, Item obj, int pos);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public FavAdapter(Context context, int rowLayout, List<Item> data) {
        this.mContext = context;
        this.data = data;
        this.rowLayout = rowLayout;

    }

    @Override
    public FavAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.Text.setText(data.get(position).getTur());

        switch (FragmentSettings.GetSaveChoice(mContext)) {


            case "French":
                holder.Body.setText(data.get(position).getFr());
                break;
            case "English":
                holder.Body.setText(data.get(position).getEn());
                break;


            case "German":
                holder.Body.setText(data.get(position).getDe());
                break;

            case "Swedish":
                holder.Body.setText(data.get(position).getDef());
                break;

            case "Arabic":
                holder.Body.setText(data.get(position).getAr());
                Typeface tf = ResourcesCompat.getFont(mContext, R.font.notokufi);
                holder.Body.setTypeface(tf);
                break;

            case "Spanish":
                holder.Body.setText(data.get(position).getEs());
                break;

            case "Italian":
                holder.Body.setText(data.get(position).getIt());
                break;

            case "Ukrainian":
                holder.Body.setText(data.get(position).getUkr());
                break;

            case "Dutch":
                holder.Body.setText(data.get(position).getDu());
                break;
            case "Persian":
                holder.Body.setText(data.get(position).getFri());
                break;
            case "Russian":
                holder.Body.setText(data.get(position).getRus());
                break;
            case "Portuguese":
                holder.Body.setText(data.get(position).getPl());
                break;
            case "Chinese":
                holder.Body.setText(data.get(position).getChi());
                break;

            // Unlike the other adapters, an unrecognised choice falls back to the Turkish text
            // here.
            default:
                holder.Body.setText(data.get(position).getTur());
                break;

        }
        // Fav is a string flag: "0" draws the button gray and any other value red.
        if (data.get(position).getFav().equals("0")) {
            holder.Fav.setBtnColor(Color.GRAY);

        } else {
            holder.Fav.setBtnColor(Color.RED);
        }

        // The listener captures the position at bind time. removeItem rebinds the rows after a
        // removal so these captured positions stay current.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, data.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View lyt_parent;
        TextView Text, Body, Category;
        ShineButton Fav;
        ImageView Copy, Share;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            Text = v.findViewById(R.id.Text);
            Body = v.findViewById(R.id.Body);
            Category = v.findViewById(R.id.Category);
            Fav = v.findViewById(R.id.Fav);
            Copy = v.findViewById(R.id.Copy);
            Share = v.findViewById(R.id.Share);

            // Handlers are attached once per holder. They find the current row through
            // getAdapterPosition, so they follow the row after removals.
            Fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        db = new DatabaseHelper(mContext);
                        // Exceptions thrown here are caught and logged. This includes an index of
                        // -1 when getAdapterPosition has no position.
                        if (data.get(getAdapterPosition()).getFav().equals("0")) {
                            Fav.setBtnFillColor(Color.RED);
                            db.UpdateFav(1, data.get(getAdapterPosition()).getId());
                            TastyToast.makeText(mContext, mContext.getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        } else if (data.get(getAdapterPosition()).getFav().equals("1")) {
                            Fav.setBtnFillColor(Color.GRAY);
                            db.UpdateFav(0, data.get(getAdapterPosition()).getId());
                            TastyToast.makeText(mContext, mContext.getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            // Unfavouriting drops the row from this list immediately, since the
                            // list holds only favourites.
                            removeItem(getAdapterPosition());
                        }
                    } catch (Exception e) {
                        Log.e("Memory exceptions", "exceptions" + e);
                    }
                }
            });
            Copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copy and share both use the Turkish text, not the translation.
                    sFunction.Copy(mContext, data.get(getAdapterPosition()).getTur());
                    TastyToast.makeText(mContext, "Copied", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                }
            });

            Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sFunction.Share(mContext, data.get(getAdapterPosition()).getTur());
                }
            });

        }
    }

    /**
     * Rebinds from the removed position to the end so the positions captured by row click
     * listeners stay current. For example, with 5 items, removing index 1 leaves 4 and rebinds
     * rows 1 to 3.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

}
