/*
 * Visibility transition that unfolds a view downward from its top edge while fading it in, and
 * folds it back up while fading it out, each over 200 ms. The optional transitionEnd lambda is
 * wrapped in a TransitionEndListener at construction, so it runs each time the transition ends.
 */
package com.selnolix.tool.media.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionValues
import androidx.transition.Visibility

class SlideTransition(transitionEnd: () -> Unit = {}) : Visibility() {
    init {
        addListener(TransitionEndListener(transitionEnd))
    }


    @SuppressLint("Recycle")
    override fun onAppear(
        sceneRoot: ViewGroup,
        view: View,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator {
        if (view == null) {
            Log.d("anim", "onAppear: null")
            return AnimatorSet() // 返回默认空动画
        }
        // With the pivot at the top, scaleY grows from the top edge instead of from the center.
        view.pivotY = 0f
        val scaleAnim = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        val alphaAnim = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        // Both properties animate in one animator, so scale and fade stay in step.
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleAnim, alphaAnim).apply {
            duration = 200
        }
    }

    @SuppressLint("Recycle")
    override fun onDisappear(
        sceneRoot: ViewGroup,
        view: View,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator {
        if (view == null) {
            Log.d("anim", "onAppear: null")
            return AnimatorSet() // 返回默认空动画
        }
        // 设置锚点为顶部
        view.pivotY = 0f
        // Y轴缩放动画 (1f -> 0f)
        val scaleOutAnim = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
        // 透明度动画 (1f -> 0f)
        val fadeOutAnim = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        // 创建并配置动画
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleOutAnim, fadeOutAnim).apply {
            // Matches the length in onAppear, so opening and closing take equal time.
            duration = 200
        }
    }
}
