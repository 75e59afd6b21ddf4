/*
 * Sets the b_3 field of the ExpandableTransformationBehavior it was built with back to null once
 * an animation ends; it overrides no other callback, so start and repeat events do nothing here.
 */
package app.motion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.ExpandableTransformationBehavior;

public final class ExpandAnimationListener extends AnimatorListenerAdapter {
  public final ExpandableTransformationBehavior behavior;

  public ExpandAnimationListener(ExpandableTransformationBehavior expandableTransformationBehavior) {
    this.behavior = expandableTransformationBehavior;
  }

  @Override
  public final void onAnimationEnd(Animator animator) {
    this.behavior.b_3 = null;
  }
}
