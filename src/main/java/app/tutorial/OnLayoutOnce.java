/*
 * Global-layout listener that removes itself on the first layout pass and then runs its action
 * once.
 */
package app.tutorial;

import android.view.View;
import android.view.ViewTreeObserver;

public final class OnLayoutOnce implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Runnable action;
    public final ViewTreeObserver observer;
    public final View view;

    public OnLayoutOnce(ViewTreeObserver viewTreeObserver, View view, Runnable runnable) {
        this.observer = viewTreeObserver;
        this.view = view;
        this.action = runnable;
    }

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver viewTreeObserver;
        // A stored ViewTreeObserver can stop being alive, so removal falls back to the view's
        // current observer. Removing before running keeps a later layout pass from running the
        // action again.
        if (this.observer.isAlive()) {
            viewTreeObserver = this.observer;
        } else {
            viewTreeObserver = this.view.getViewTreeObserver();
        }
        viewTreeObserver.removeOnGlobalLayoutListener(this);
        this.action.run();
    }
}
