/*
 * Forwards each frame of a ValueAnimator to a FadeAnimation listener as a float; the FadeAnimation
 * argument is not stored.
 */
package app.tutorial;

import android.animation.ValueAnimator;

public class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final FadeAnimation.AnimationUpdateListener listener;

    public AnimatorUpdater(FadeAnimation fadeAnimation, FadeAnimation.AnimationUpdateListener animationUpdateListener) {
        this.listener = animationUpdateListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Values from ValueAnimator.ofFloat arrive boxed as Float, so the cast fits the animators
        // that FadeAnimation builds.
        this.listener.onUpdate(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }
}
