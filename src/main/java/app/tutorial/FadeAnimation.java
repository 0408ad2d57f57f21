/*
 * Wraps a float ValueAnimator that runs from 1 to 0 for a fade-out or from 0 to 1 for a fade-in.
 * It can hook one end callback through the public endListener field. getAnimator attaches an
 * animator listener at most once, on the first call that finds endListener set. That listener
 * reads the field again each time the animation ends.
 */
package app.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class FadeAnimation {

    public final ValueAnimator animator;
    public AnimationEndListener endListener;
    public boolean endListenerAttached;

    public static interface AnimationUpdateListener {
        void onUpdate(float f);
    }

    public interface AnimationEndListener {
        void onEnd();
    }

    public FadeAnimation(boolean fadeOut) {
        if (fadeOut) {
            this.animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        } else {
            this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        }
    }

    public ValueAnimator getAnimator() {
        // Set endListener before calling this; it is attached once, on the first call that has it.
        if (this.endListener != null && !this.endListenerAttached) {
            this.endListenerAttached = true;
            this.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // The field is read at end time, so assigning a new endListener later
                    // redirects the callback, and the field must stay non-null.
                    FadeAnimation.this.endListener.onEnd();
                }
            });
        }
        return this.animator;
    }
}
