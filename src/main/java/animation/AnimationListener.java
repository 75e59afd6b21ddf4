/*
 * Declares the lifecycle an animated component exposes: prepare, start, change, end and reset an
 * AnimatorSet built from an animator resource, plus an is-animating query.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import androidx.annotation.AnimatorRes;

public interface AnimationListener {
    void onAnimationStart(Animator animator);
    boolean isAnimating();
    AnimatorSet getAnimatorSet();
    void prepareAnimation();
    void resetAnimation();
    void onChange();
    void endAnimation();
    /**
     * @return the animator resource id
     */
    @AnimatorRes int getAnimatorResId();
}
