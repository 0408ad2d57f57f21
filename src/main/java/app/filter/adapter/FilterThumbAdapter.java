/*
 * Shows one circular gradient thumbnail per entry of filterColors, with two selection images
 * visible on the entry at selectedPosition. The number of colour bands comes from the "FrameCount"
 * shared preference, default 2, read on every bind. FilterThumbClickListener tints the same number
 * of preview views in thumbs. Each bind gives the image a new click listener for its position, and
 * that listener writes selectedPosition and calls notifyDataSetChanged so the highlight moves.
 */
package app.filter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import kon.glitcheffect.filmorago.R;

public class FilterThumbAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * One row per filter. Each inner array needs at least two colours, because indexes 0 and 1 are
     * read for every band count.
     */
    public int[][] filterColors;
    /**
     * A per-instance field, unlike FilterAdapter's static selection. The value 0 highlights the
     * first thumbnail until another is tapped.
     */
    public int selectedPosition = 0;
    /**
     * Preview views that FilterThumbClickListener tints; this adapter never draws them itself.
     */
    public ImageView[] thumbs;

    public class ThumbHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView selectedBg;
        public ImageView selectedBgMiddle;

        public ThumbHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.ft_image);
            this.selectedBg = (ImageView) itemView.findViewById(R.id.ft_selected_bg);
            this.selectedBgMiddle = (ImageView) itemView.findViewById(R.id.ft_selected_bg_middle);
        }
    }

    @Override
    public int getItemCount() {
        return this.filterColors.length;
    }

    public FilterThumbAdapter(int[][] filterColors, ImageView[] thumbs, Context context) {
        this.thumbs = thumbs;
        this.filterColors = filterColors;
        this.context = context;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThumbHolder holder = (ThumbHolder) viewHolder;
        GradientDrawable background;
        // The band count alternates the two colours from left to right: 2 gives [c0, c1], 3 gives
        // [c0, c1, c0], 4 gives [c0, c1, c0, c1] and 5 gives [c0, c1, c0, c1, c0]. Any other
        // stored value matches no case, so the image keeps whatever background it already had.
        switch (PreferenceManager.getDefaultSharedPreferences(this.context).getInt("FrameCount", 2)) {
            case 2:
                background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{this.filterColors[position][0], this.filterColors[position][1]});
                // OVAL draws the thumbnail as a circle.
                background.setShape(GradientDrawable.OVAL);
                holder.image.setBackground(background);
                break;
            case 3:
                background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{this.filterColors[position][0], this.filterColors[position][1], this.filterColors[position][0]});
                background.setShape(GradientDrawable.OVAL);
                holder.image.setBackground(background);
                break;
            case 4:
                background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{this.filterColors[position][0], this.filterColors[position][1], this.filterColors[position][0], this.filterColors[position][1]});
                background.setShape(GradientDrawable.OVAL);
                holder.image.setBackground(background);
                break;
            case 5:
                background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{this.filterColors[position][0], this.filterColors[position][1], this.filterColors[position][0], this.filterColors[position][1], this.filterColors[position][0]});
                background.setShape(GradientDrawable.OVAL);
                holder.image.setBackground(background);
                break;
        }
        // Both branches must set the value because holders are recycled.
        if (this.selectedPosition == position) {
            holder.selectedBg.setVisibility(View.VISIBLE);
            holder.selectedBgMiddle.setVisibility(View.VISIBLE);
        } else {
            holder.selectedBg.setVisibility(View.GONE);
            holder.selectedBgMiddle.setVisibility(View.GONE);
        }
        // The listener captures this bind's position, so a recycled holder clicks through to the
        // row it now shows.
        holder.image.setOnClickListener(new FilterThumbClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_thumb, parent, false));
    }
}
