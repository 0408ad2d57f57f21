/*
 * Binds a list of Scene filters to RecyclerView rows. Each row shows a frame, a colour badge taken
 * from the matching icon resource, and a mark on the selected row. The selected index lives in the
 * static selectedFilter, so every FilterAdapter instance shares it. Each bind attaches a
 * FilterItemClickListener. That listener updates selectedFilter, reports the Scene to the
 * FilterSelectListener and calls notifyDataSetChanged, which rebinds all rows so only the new
 * selection shows its mark.
 */
package app.filter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.listener.FilterSelectListener;
import app.render.scene.Scene;

import java.util.ArrayList;

import kon.glitcheffect.filmorago.R;

public class FilterAdapter extends RecyclerView.Adapter {
    public static int selectedFilter = 0;
    public Context context;
    public ArrayList<Scene> items;
    public FilterSelectListener listener;
    /**
     * Icon resource ids that run parallel to items. onBindViewHolder reads resIds[position], so
     * the array needs at least as many entries as items.
     */
    public int[] resIds;

    public class FilterHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout filterFrame;
        public LinearLayout container;
        public ImageView newBadge;
        public ImageView selectedMark;

        public FilterHolder(View itemView) {
            super(itemView);
            this.filterFrame = (RelativeLayout) itemView.findViewById(R.id.iv_filter);
            this.selectedMark = (ImageView) itemView.findViewById(R.id.selected_filter);
            this.newBadge = (ImageView) itemView.findViewById(R.id.filter_new);
            this.container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    public FilterAdapter(Context ctx, ArrayList<Scene> items, FilterSelectListener listener, int[] resIds) {
        this.context = ctx;
        this.items = items;
        this.listener = listener;
        this.resIds = resIds;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilterHolder holder = (FilterHolder) viewHolder;
        int currentIconResId = this.resIds[position];
        // Every bind resets the frame to the no_filter drawable, so a recycled row starts from the
        // same frame.
        holder.filterFrame.setBackground(this.context.getResources().getDrawable(R.drawable.no_filter));
        ImageView imageView = holder.newBadge;
        // Scaling the decoded icon down to one filtered pixel gives a single colour that sums up
        // the whole image, and that colour becomes the badge background.
        Bitmap scale = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.context.getResources(), this.resIds[position]), 1, 1, true);
        int pixel = scale.getPixel(0, 0);
        scale.recycle();
        imageView.setBackgroundColor(pixel);
        // The first row's badge is fully transparent; every other row shows it at 70% opacity.
        if (position == 0) {
            holder.newBadge.setAlpha(0.0f);
        } else {
            holder.newBadge.setAlpha(0.7f);
        }
        // Only the selected row gets the mark and a container that is not clickable; every other
        // row is reset to hidden and clickable.
        if (position == selectedFilter) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.container.setClickable(false);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
            holder.container.setClickable(true);
        }
        holder.filterFrame.setOnClickListener(new FilterItemClickListener(this, position, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filteritem, parent, false));
    }
}
