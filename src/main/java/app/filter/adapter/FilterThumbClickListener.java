/*
 * Applies the tapped filter's two colours to the preview images and moves the thumbnail highlight.
 * On a click it reads "FrameCount" again and tints the first FrameCount entries of owner.thumbs
 * with PorterDuff MULTIPLY. Even indexes get colour 0 and odd indexes get colour 1. It then stores
 * the position in owner.selectedPosition and calls notifyDataSetChanged, so FilterThumbAdapter
 * redraws the selection images.
 */
package app.filter.adapter;

import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.view.View;

public class FilterThumbClickListener implements View.OnClickListener {
    public final FilterThumbAdapter owner;
    /**
     * Set from the same constructor argument as position, so both fields hold the bound row index.
     */
    public final int selectedPosition;
    public final int position;

    public FilterThumbClickListener(FilterThumbAdapter owner, int position) {
        this.owner = owner;
        this.selectedPosition = position;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The preference is read at click time, so a value changed since the bind applies here,
        // and thumbs must hold at least that many views. For 4, thumbs[0] to thumbs[3] get c0, c1,
        // c0, c1. A value outside 2 to 5 tints nothing but still moves the highlight.
        switch (PreferenceManager.getDefaultSharedPreferences(this.owner.context).getInt("FrameCount", 2)) {
            case 2:
                // MULTIPLY scales each colour channel of the image by the tint, so white areas
                // take the full colour and black areas stay black.
                this.owner.thumbs[0].setColorFilter(this.owner.filterColors[this.position][0], PorterDuff.Mode.MULTIPLY);
                this.owner.thumbs[1].setColorFilter(this.owner.filterColors[this.position][1], PorterDuff.Mode.MULTIPLY);
                break;
            case 3:
                this.owner.thumbs[0].setColorFilter(this.owner.filterColors[this.position][0], PorterDuff.Mode.MULTIPLY);
                this.owner.thumbs[1].setColorFilter(this.owner.filterColors[this.position][1], PorterDuff.Mode.MULTIPLY);
                this.owner.thumbs[2].setColorFilter(this.owner.filterColors[this.position][0], PorterDuff.Mode.MULTIPLY);
                break;
            case 4:
                this.owner.thumbs[0].setColorFilter(this.owner.filterColors[this.position][0], PorterDuff.Mode.MULTIPLY);
                this.owner.thumbs[1].setColorFilter(this.owner.filterColors[this.position][1], PorterDuff.Mode.MULTIPLY);
                this.owner.thumbs[2].setColorFilter(this.owner.filterColors[this.position][0], PorterDuff.Mode.MULTIPLY);
                this.owner.thumbs[3].setColorFilter(this.owner.filterColors[this.position][1], PorterDuff.Mode.MULTIPLY);
                break;
            case 5:
                this.owner.thumbs[0].setColorFilter(this.owner.filterColors[this.position][0], PorterDuff.Mode.MULTIPLY);
                this.owner.thumbs[1].setColorFilter(this.owner.filterColors[this.position][1], PorterDuff.Mode.MULTIPLY);
                this.owner.thumbs[2].setColorFilter(this.owner.filterColors[this.position][0], PorterDuff.Mode.MULTIPLY);
                this.owner.thumbs[3].setColorFilter(this.owner.filterColors[this.position][1], PorterDuff.Mode.MULTIPLY);
                this.owner.thumbs[4].setColorFilter(this.owner.filterColors[this.position][0], PorterDuff.Mode.MULTIPLY);
                break;
        }
        this.owner.selectedPosition = this.selectedPosition;
        this.owner.notifyDataSetChanged();
    }
}
