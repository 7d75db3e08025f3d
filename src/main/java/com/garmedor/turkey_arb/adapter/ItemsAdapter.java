/*
 * Binds a list of Item rows into a RecyclerView: each row shows the Turkish text, a translation
 * picked by the language saved in FragmentSettings, and a favourite button coloured from the
 * item's "0" or "1" flag. Row taps go to an optional OnItemClickListener, while each holder's own
 * buttons toggle the favourite in DatabaseHelper, copy the Turkish text, or share it. Adapter and
 * holders read and write the same data list, so a toggled flag is what the next bind of that row
 * shows.
 */
package com.garmedor.turkey_arb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {

    /**
     * Shared with every holder; the favourite button changes these Item objects in place.
     */
    private List<Item> data;
    private int rowLayout;
    private Context mContext;
    /**
     * Optional; row taps do nothing while it is null.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Replaced by a new DatabaseHelper on every favourite click.
     */
    private DatabaseHelper db;

    public ItemsAdapter(Context context, int rowLayout, List<Item> data) {
        this.mContext = context;
        this.data = data;
        this.rowLayout = rowLayout;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Ids follow positions, not items, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only hands a
     * recycled holder back to a row at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false);
        return new ViewHolder(itemView);
    }

    //binding views
    @Override
    public void onBindViewHolder(ViewHolder ViewHolder, final int position) {

        // Read on every bind, so a changed language shows the next time a row is bound.
        String save = FragmentSettings.GetSaveChoice(mContext);

        ViewHolder.Text.setText(data.get(position).getTur());
        // Every switch branch, default included, overwrites this French text.
        ViewHolder.Body.setText(data.get(position).getFr());

        // Labels must equal the saved strings exactly. Several cases read getters named unlike
        // their label, such as Swedish reading getDef and Persian reading getFri. Any other value,
        // "Turkish" included, lands on default and shows Arabic.
        switch (save) {
            case "English":
                ViewHolder.Body.setText(data.get(position).getEn());
                break;
            case "Russian":
                ViewHolder.Body.setText(data.get(position).getRus());
                break;
            case "Arabic":
                // Only this branch sets a typeface; default shows Arabic text in the row's
                // existing font.
                Typeface arfont = ResourcesCompat.getFont(mContext, R.font.notokufi);
                ViewHolder.Body.setText(data.get(position).getAr());
                ViewHolder.Body.setTypeface(arfont);
                break;
            case "Spanish":
                ViewHolder.Body.setText(data.get(position).getEs());
                break;
            case "German":
                ViewHolder.Body.setText(data.get(position).getDe());
                break;
            case "Italian":
                ViewHolder.Body.setText(data.get(position).getIt());
                break;
            case "Swedish":
                ViewHolder.Body.setText(data.get(position).getDef());
                break;
            case "Ukrainian":
                ViewHolder.Body.setText(data.get(position).getUkr());
                break;
            case "Chinese":
                ViewHolder.Body.setText(data.get(position).getChi());
                break;
            case "Portuguese":
                ViewHolder.Body.setText(data.get(position).getPl());
                break;
            case "Dutch":
                ViewHolder.Body.setText(data.get(position).getDu());
                break;
            case "Persian":
                ViewHolder.Body.setText(data.get(position).getFri());
                break;
            case "French":
                ViewHolder.Body.setText(data.get(position).getFr());
                break;
            default:
                ViewHolder.Body.setText(data.get(position).getAr());
                break;
        }

        // With "0" the regex only matches the exact string "0"; a flag that is neither "0" nor "1"
        // leaves the button colour unchanged.
        if (data.get(position).getFav().matches("0")) {
            ViewHolder.Fav.setBtnColor(mContext.getResources().getColor(R.color.green_700));
            data.get(position).setFav("0");
        } else if (data.get(position).getFav().matches("1")) {
            ViewHolder.Fav.setBtnColor(Color.RED);
            data.get(position).setFav("1");
        }

        // Uses the position captured at this bind, while the holder's buttons ask
        // getAdapterPosition at click time.
        ViewHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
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

    public interface OnItemClickListener {
        void onItemClick(View view, Item obj, int position);
    }

    /**
     * Non-static so its listeners can reach the adapter's data, mContext and db.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView Text;
        TextView Body;
        ShineButton Fav;
        ImageView Copy;
        ImageView Share;
        View lyt_parent;

        public ViewHolder(View itemView) {
            super(itemView);

            Text = itemView.findViewById(R.id.Text);
            Body = itemView.findViewById(R.id.Body);
            Fav = itemView.findViewById(R.id.Fav);
            Copy = itemView.findViewById(R.id.Copy);
            Share = itemView.findViewById(R.id.Share);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);


            // Listeners are attached once per holder and look the item up when clicked, so they
            // act on whatever row the holder shows at that moment.
            bindAdapterAction();

        }

        private void bindAdapterAction() {

            Fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    db = new DatabaseHelper(mContext);
                    //To Like
                    if (data.get(getAdapterPosition()).getFav().matches("0")) {
                        // Like: the database row is set to 1 by item id, then the in-memory flag,
                        // so a later bind reads "1" and colours the button red.
                        Fav.setBtnFillColor(Color.RED);
                        db.UpdateFav(1, data.get(getAdapterPosition()).getId());
                        data.get(getAdapterPosition()).setFav("1");
                        TastyToast.makeText(mContext, mContext.getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);


                    }
                    //To Not Like
                    else if (data.get(getAdapterPosition()).getFav().matches("1")) {
                        // Unlike: the same steps with 0; the fill becomes grey_90, while a later
                        // bind of a "0" item sets green_700.
                        Fav.setBtnFillColor(mContext.getResources().getColor(R.color.grey_90));
                        db.UpdateFav(0, data.get(getAdapterPosition()).getId());
                        data.get(getAdapterPosition()).setFav("0");
                        TastyToast.makeText(mContext, mContext.getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }


                }


            });

            Copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies only the Turkish text, whatever language is selected.
                    sFunction.Copy(mContext, data.get(getAdapterPosition()).getTur());
                    TastyToast.makeText(mContext, mContext.getResources().getString(R.string.copy), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                }
            });

            Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    String AdditionalText = context.getString(R.string.share_additional_text);
                    String Reminder = context.getString(R.string.share_reminder);
                    // The three strings are joined with no separator added, so any spacing has to
                    // come from the share resources.
                    sFunction.Share(context, data.get(getAdapterPosition()).getTur() + AdditionalText +Reminder);
                }
            });
        }
    }


}
