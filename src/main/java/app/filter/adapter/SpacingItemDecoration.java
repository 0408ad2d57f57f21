/*
 * Gives every RecyclerView item the same margin on all four sides, read once from a dimension
 * resource.
 */
package app.filter.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacingItemDecoration(Context context, int valueResourceId) {
        this.spacing = context.getResources().getDimensionPixelSize(valueResourceId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        // Neighbouring margins add up. With 8 px spacing, two items sit 16 px apart, while the
        // list edges get 8 px.
        outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
    }
}
