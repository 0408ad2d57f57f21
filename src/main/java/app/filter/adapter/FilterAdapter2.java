/*
 * Binds each Scene in items to a row inflated from row_filtername that shows the name at the same
 * index. The indicator is visible only on the row whose index equals the static selectedPosition,
 * and that row's container is left unclickable, so a second tap on the current choice goes
 * nowhere. Each bind gives the container a new FilterRowClickListener built from this adapter, the
 * row's position and its holder. The selection is read only when a row is bound, so a change to
 * selectedPosition shows only after rows are bound again.
 */
package app.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.listener.FilterSelectListener;
import app.render.scene.Scene;

import java.util.ArrayList;

import kon.glitcheffect.filmorago.R;

/**
 * Adapter that lists Scene filters by name for the second row. names must hold one name per
 * item, matched by index.
 */
public class FilterAdapter2 extends RecyclerView.Adapter {
    /**
     * Static and shared by all instances, apart from FilterAdapter's selection.
     */
    public static int selectedPosition = 0;
    public Context context;
    public ArrayList<Scene> items;
    public FilterSelectListener listener;
    public String[] names;

    /**
     * Looks up the three views once per inflated row, so binding a recycled row does no view
     * lookups.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemContainer;
        public ImageView selectedIndicator;
        public TextView name;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.itemContainer = (LinearLayout) itemView.findViewById(R.id.item_container);
            this.selectedIndicator = (ImageView) itemView.findViewById(R.id.selected_indicator);
            this.name = (TextView) itemView.findViewById(R.id.filter_name);
        }
    }

    /**
     * Keeps the caller's list and array themselves, so later changes to them show at the next
     * bind.
     */
    public FilterAdapter2(Context ctx, ArrayList<Scene> items, FilterSelectListener listener, String[] names) {
        this.context = ctx;
        this.items = items;
        this.listener = listener;
        this.names = names;
    }

    @Override
    public int getItemCount() {
        // The row count comes from items alone; a position past the end of names throws
        // ArrayIndexOutOfBoundsException while binding.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilterViewHolder holder = (FilterViewHolder) viewHolder;
        holder.name.setText(this.names[position]);
        // Set before the clickable state below, which setting a listener would undo.
        holder.itemContainer.setOnClickListener(new FilterRowClickListener(this, position, holder));
        // Both branches set both the visibility and the clickable state, so a recycled holder
        // never keeps the old row's look. With selectedPosition 3, row 3 shows the indicator and
        // ignores taps, while every other row hides it and takes taps.
        if (position == selectedPosition) {
            holder.selectedIndicator.setVisibility(View.VISIBLE);
            holder.itemContainer.setClickable(false);
        } else {
            holder.selectedIndicator.setVisibility(View.GONE);
            holder.itemContainer.setClickable(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // layout's params resolve against it.
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filtername, parent, false));
    }
}
