/*
 * Animator listener whose four callbacks are empty. QuestionTouchListener attaches it to the
 * expand animation set, where it adds no behavior.
 */
package com.selnolix.yimultiscreen.person.question

class NoOpAnimatorListener : android.animation.Animator.AnimatorListener {
    override fun onAnimationStart(animation: android.animation.Animator) {}
    override fun onAnimationEnd(animation: android.animation.Animator) {}
    override fun onAnimationCancel(animation: android.animation.Animator) {}
    override fun onAnimationRepeat(animation: android.animation.Animator) {}
}
