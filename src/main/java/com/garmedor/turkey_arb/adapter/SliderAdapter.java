/*
 * Shows a list of remote images loaded with Glide, each opening its matching link through an
 * ACTION_VIEW intent when tapped. Images and links are paired by index.
 */
package com.garmedor.turkey_arb.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garmedor.turkey_arb.R;

import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {

    private Context context;
    private List<String> imageUrls;
    /**
     * Read at the same index as imageUrls; it must be at least as long, since the count comes from
     * imageUrls alone and a shorter list makes links.get throw.
     */
    private List<String> links;


    public SliderAdapter(Context context, List<String> imageUrls, List<String> links) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.links = links;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, parent, false);
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        String imageUrl = imageUrls.get(position);
        String link = links.get(position);

        Glide.with(holder.itemView.getContext())
                .load(imageUrl)
                .into(holder.imageView);

        // The link is captured per bind; the system picks an app for the parsed URI, started from
        // the adapter's context rather than the view's.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            context.startActivity(intent);
        });
    }
    @Override
    public int getItemCount() {
        // Only imageUrls sets the count.
        return imageUrls.size();
    }

    static class SliderViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

}
