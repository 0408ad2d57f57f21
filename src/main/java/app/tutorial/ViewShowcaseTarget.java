/*
 * A showcase target bound to a view. Before the showcase runs, it records the view's on-screen
 * bounds and, when no icon was set, a snapshot of the view as the icon. runWhenReady captures at
 * once when the view is laid out with a non-zero size. Otherwise it defers the capture to the next
 * global layout through OnLayoutOnce, and it runs the given callback after the capture either way.
 */
package app.tutorial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewShowcaseTarget extends ShowcaseTarget {

    public final View targetView;

    public ViewShowcaseTarget(View view, CharSequence title, CharSequence description) {
        super(title, description);
        if (view == null) {
            throw new IllegalArgumentException("Given null view to target");
        }
        this.targetView = view;
    }

    @Override
    public void runWhenReady(final Runnable runnable) {
        Runnable captureTarget = new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                ViewShowcaseTarget.this.targetView.getLocationOnScreen(location);
                // Bounds are in screen coordinates: a 100x40 view at (20, 300) gives Rect(20, 300,
                // 120, 340).
                ViewShowcaseTarget.this.bounds = new Rect(location[0], location[1], location[0] + ViewShowcaseTarget.this.targetView.getWidth(), location[1] + ViewShowcaseTarget.this.targetView.getHeight());
                // The snapshot needs positive width and height because createBitmap rejects zero
                // sizes. An icon set beforehand is kept and not redrawn.
                if (ViewShowcaseTarget.this.icon == null && ViewShowcaseTarget.this.targetView.getWidth() > 0 && ViewShowcaseTarget.this.targetView.getHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(ViewShowcaseTarget.this.targetView.getWidth(), ViewShowcaseTarget.this.targetView.getHeight(), Bitmap.Config.ARGB_8888);
                    ViewShowcaseTarget.this.targetView.draw(new Canvas(bitmap));
                    ViewShowcaseTarget.this.icon = new BitmapDrawable(ViewShowcaseTarget.this.targetView.getContext().getResources(), bitmap);
                    // The drawable's bounds come from its intrinsic size, which derives from the
                    // bitmap and the view's resources.
                    ViewShowcaseTarget.this.icon.setBounds(0, 0, ViewShowcaseTarget.this.icon.getIntrinsicWidth(), ViewShowcaseTarget.this.icon.getIntrinsicHeight());
                }
                runnable.run();
            }
        };
        // A view that is not yet laid out, or has zero width or height, is captured after the next
        // layout pass. If that pass still gives zero size, the bounds are empty and no icon is
        // made, but the callback still runs.
        if (!this.targetView.isLaidOut() || this.targetView.getWidth() <= 0 || this.targetView.getHeight() <= 0) {
            ViewTreeObserver viewTreeObserver = this.targetView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new OnLayoutOnce(viewTreeObserver, this.targetView, captureTarget));
            return;
        }
        captureTarget.run();
    }
}
