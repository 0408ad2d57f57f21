/*
 * Same tap handling as FilterItemClickListener, but for FilterAdapter2 rows. A tap on the row at
 * the static FilterAdapter2.selectedPosition only reasserts its indicator. Any other tap sets
 * Camera2FilterActivityGAP.rowFilterChanged to 1, records the position, sends the Scene to the
 * owner's listener and rebinds the list.
 */
package app.filter.adapter;

import android.view.View;

import com.quavoro.videoeditor.activity.Camera2FilterActivityGAP;

public class FilterRowClickListener implements View.OnClickListener {
    public final FilterAdapter2 owner;
    public final int position;
    public final FilterAdapter2.FilterViewHolder holder;

    public FilterRowClickListener(FilterAdapter2 owner, int position, FilterAdapter2.FilterViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.position == FilterAdapter2.selectedPosition) {
            holder.selectedIndicator.setVisibility(View.VISIBLE);
            holder.itemContainer.setClickable(false);
            return;
        }
        Camera2FilterActivityGAP.rowFilterChanged = 1;
        holder.selectedIndicator.setVisibility(View.GONE);
        holder.itemContainer.setClickable(true);
        FilterAdapter2.selectedPosition = this.position;
        // position was fixed when the row was bound, so it must still be a valid index into
        // owner.items at click time.
        this.owner.listener.onFilterSelected(this.position, this.owner.items.get(this.position));
        this.owner.notifyDataSetChanged();
    }
}
