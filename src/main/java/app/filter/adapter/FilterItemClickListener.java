/*
 * Handles a tap on a FilterAdapter row. A tap on the already selected row only reasserts its mark
 * and returns. A tap on another row sets Camera2FilterActivityGAP.filterChanged to 1, records the
 * index and notifies the owner's listener.
 */
package app.filter.adapter;

import android.view.View;

import com.quavoro.videoeditor.activity.Camera2FilterActivityGAP;

public class FilterItemClickListener implements View.OnClickListener {
    public final FilterAdapter owner;
    public final int position;
    public final FilterAdapter.FilterHolder holder;

    public FilterItemClickListener(FilterAdapter owner, int position, FilterAdapter.FilterHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.position == FilterAdapter.selectedFilter) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.container.setClickable(false);
            return;
        }
        Camera2FilterActivityGAP.filterChanged = 1;
        holder.selectedMark.setVisibility(View.GONE);
        holder.container.setClickable(true);
        // This is written before notifyDataSetChanged, so the rebind puts the mark on this row
        // even though it was hidden just above.
        FilterAdapter.selectedFilter = this.position;
        this.owner.listener.onFilterSelected(this.position, this.owner.items.get(this.position));
        this.owner.notifyDataSetChanged();
    }
}
