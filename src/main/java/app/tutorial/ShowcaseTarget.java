package app.tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class ShowcaseTarget {

    public Rect bounds;
    public Drawable icon;

    /**
     * -1 marks a value as unset, and the resolve helpers then fall back.
     */
    public int titleColor = -1;
    public final CharSequence title;
    public final CharSequence description;
    public int descriptionColor = -1;
    public int outerCircleColor = -1;
    public int targetCircleColor = -1;
    public int textSize = -1;

    /**
     * Returns null when no color resource is given; color is not read.
     */
    public final Integer resolveColor(Context context, Integer color, int colorRes) {
        return colorRes != -1 ? ContextCompat.getColor(context, colorRes) : null;
    }

    /**
     * A dimension resource wins; otherwise size is read as sp and turned into pixels. For example, 16
     * at a scaled density of 2.0 gives 32.
     */
    public final int resolveDimension(Context context, int size, int dimenRes) {
        if (dimenRes != -1) {
            return context.getResources().getDimensionPixelSize(dimenRes);
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    public ShowcaseTarget(CharSequence title, CharSequence description) {
        if (title == null) {
            throw new IllegalArgumentException("Cannot pass null title");
        }
        this.title = title;
        this.description = description;
    }

    /**
     * The runnable must be a ShowcaseView.LayoutListener.TargetReadyTask, or the cast throws.
     */
    public void runWhenReady(Runnable runnable) {
        // A plain target has no view to wait for, so the task runs at once.
        ((ShowcaseView.LayoutListener.TargetReadyTask) runnable).run();
    }
}
