/*
 * Added as a full-size child of a window's decor view, the overlay waits for its first global
 * layout and then hands placeCircles to the target to run once the target is ready. placeCircles
 * turns the target's screen bounds into this view's coordinates, sizes both circles and fades in.
 * Until then ready is false, so onDraw draws nothing and touches are taken without any report.
 * After that each ACTION_UP is sorted by its distance from the centre and reported to the
 * listener. dismiss sets dismissing, which ends the reports, and fades out, removing the view when
 * the animation ends.
 */
package app.tutorial;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * An overlay over a window that dims it and rings one target with an outer circle, a target
 * circle, a title and a description. A tap in the target circle, in the outer circle or elsewhere
 * goes to the listener.
 */
public class ShowcaseView extends View {

    /**
     * Called from onTouchEvent; none of these calls dismisses the overlay, so the listener decides
     * whether to call dismiss.
     */
    public interface Listener {
        void onTargetClick(ShowcaseView view);

        void onOuterCircleClick(ShowcaseView view);

        void onTargetCancel(ShowcaseView view);
    }

    /**
     * The view the overlay removes itself from when the fade-out ends.
     */
    public final ViewGroup parent;
    public final ShowcaseTarget target;
    public final Listener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 0 hidden to 1 shown, moved by the fade animations.
    public float visibility;
    /**
     * ready is set by placeCircles; dismissing is set by dismiss and is never cleared.
     */
    public boolean ready, dismissing;
    public float centerX, centerY, targetRadius, outerRadius;

    /**
     * Places the circles once the overlay is laid out and the target is ready.
     */
    public static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final ShowcaseView view;

        public LayoutListener(ShowcaseView view) {
            this.view = view;
        }

        @Override
        public void onGlobalLayout() {
            // Removed first, because global layout fires on every layout pass and placement must
            // be queued only once.
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            this.view.target.runWhenReady(new TargetReadyTask(this.view));
        }

        public static class TargetReadyTask implements Runnable {
            public final ShowcaseView view;

            public TargetReadyTask(ShowcaseView view) {
                this.view = view;
            }

            @Override
            public void run() {
                this.view.placeCircles();
            }
        }
    }

    public ShowcaseView(Context context, ViewGroup parent, ShowcaseTarget target, Listener listener) {
        super(context);
        this.parent = parent;
        this.target = target;
        this.listener = listener;
        // Registered here so that the first layout after show adds the view starts placement.
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    public static ShowcaseView showFor(Activity activity, ShowcaseTarget target, Listener listener) {
        return show((ViewGroup) activity.getWindow().getDecorView(), target, listener);
    }

    public static ShowcaseView showForDialog(Dialog dialog, ShowcaseTarget target, Listener listener) {
        return show((ViewGroup) dialog.getWindow().getDecorView(), target, listener);
    }

    public static ShowcaseView show(ViewGroup parent, ShowcaseTarget target, Listener listener) {
        ShowcaseView view = new ShowcaseView(parent.getContext(), parent, target, listener);
        // MATCH_PARENT makes the overlay cover the whole window, so it receives every touch there.
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void placeCircles() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The target's bounds are on screen; the circles are drawn in this view's own coordinates.
        this.centerX = this.target.bounds.exactCenterX() - location[0];
        this.centerY = this.target.bounds.exactCenterY() - location[1];
        // The target circle clears the larger side by 8 dp. For a 100 by 40 px target at density
        // 2: targetRadius is 50 + 16 = 66 px and outerRadius is 66 + 192 = 258 px.
        this.targetRadius = Math.max(this.target.bounds.width(), this.target.bounds.height()) / 2f + dp(8);
        this.outerRadius = this.targetRadius + dp(96);
        this.ready = true;
        // Fades in, so visibility runs from 0 to 1.
        fade(false);
    }

    /**
     * Fades the view out and removes it from its window.
     */
    public void dismiss(boolean targetTapped) {
        // Set before the fade starts, so taps during the fade-out reach no listener.
        this.dismissing = true;
        fade(true);
    }

    public void fade(final boolean out) {
        FadeAnimation fadeAnimation = new FadeAnimation(out);
        if (out) {
            // Only the fade-out removes the view; the fade-in leaves it in place.
            fadeAnimation.endListener = new FadeAnimation.AnimationEndListener() {
                @Override
                public void onEnd() {
                    ShowcaseView.this.parent.removeView(ShowcaseView.this);
                }
            };
        }
        ValueAnimator animator = fadeAnimation.getAnimator();
        animator.addUpdateListener(new AnimatorUpdater(fadeAnimation, new FadeAnimation.AnimationUpdateListener() {
            @Override
            public void onUpdate(float value) {
                ShowcaseView.this.visibility = value;
                invalidate();
            }
        }));
        // Both fades last 250 ms.
        animator.setDuration(250);
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.ready && !this.dismissing && event.getAction() == MotionEvent.ACTION_UP) {
            // With targetRadius 66 and outerRadius 258, a tap 50 px from the centre is a target
            // click, one 200 px away is an outer-circle click, and one 300 px away is a cancel.
            double distance = Math.hypot(event.getX() - this.centerX, event.getY() - this.centerY);
            if (distance <= this.targetRadius) {
                this.listener.onTargetClick(this);
            } else if (distance <= this.outerRadius) {
                this.listener.onOuterCircleClick(this);
            } else {
                this.listener.onTargetCancel(this);
            }
        }
        // The overlay takes every touch while it is up.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!this.ready) {
            return;
        }
        Context context = getContext();
        // Every alpha scales with visibility. At 0.5 the dim is 80, the outer circle 122, and the
        // rest 127.
        int alpha = (int) (255 * this.visibility);
        canvas.drawColor(Color.argb((int) (160 * this.visibility), 0, 0, 0));
        this.paint.setColor(color(context, this.target.outerCircleColor, Color.rgb(0x30, 0x3F, 0x9F)));
        this.paint.setAlpha((int) (245 * this.visibility));
        canvas.drawCircle(this.centerX, this.centerY, this.outerRadius, this.paint);
        this.paint.setColor(color(context, this.target.targetCircleColor, Color.WHITE));
        this.paint.setAlpha(alpha);
        canvas.drawCircle(this.centerX, this.centerY, this.targetRadius, this.paint);
        if (this.target.icon != null) {
            canvas.save();
            // Offset by half the icon's size, so an icon whose bounds start at 0,0 lands centred
            // on the target.
            canvas.translate(this.centerX - this.target.icon.getBounds().width() / 2f, this.centerY - this.target.icon.getBounds().height() / 2f);
            this.target.icon.setAlpha(alpha);
            this.target.icon.draw(canvas);
            canvas.restore();
        }
        // Title and description sit in the outer ring, above the target.
        float textSize = this.target.resolveDimension(context, 20, this.target.textSize);
        // Title baseline: with centerY 500, targetRadius 66, dp(24) = 48 at density 2 and textSize
        // 40, top is 500 - 66 - 48 - 80 = 306.
        float top = this.centerY - this.targetRadius - dp(24) - textSize * 2;
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(textSize);
        this.paint.setColor(color(context, this.target.titleColor, Color.WHITE));
        this.paint.setAlpha(alpha);
        canvas.drawText(this.target.title.toString(), this.centerX, top, this.paint);
        if (this.target.description != null) {
            this.paint.setTextSize(textSize * 0.8f);
            this.paint.setColor(color(context, this.target.descriptionColor, Color.WHITE));
            this.paint.setAlpha(alpha);
            // The description baseline sits 1.4 text sizes under the title, in text 0.8 times as
            // large.
            canvas.drawText(this.target.description.toString(), this.centerX, top + textSize * 1.4f, this.paint);
        }
    }

    public int color(Context context, int resource, int fallback) {
        // A null result means no colour was resolved, and fallback is used.
        Integer color = this.target.resolveColor(context, null, resource);
        return color != null ? color : fallback;
    }

    public float dp(int value) {
        // Converts dp to pixels; at density 2, dp(8) gives 16 px.
        return value * getResources().getDisplayMetrics().density;
    }
}
