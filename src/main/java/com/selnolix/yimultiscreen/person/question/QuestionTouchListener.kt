/*
 * Handles touches on one question row. Press state is mirrored on down, up and cancel. Every up
 * toggles the row, with no check of where the finger lifted. The sign of the row root's top margin
 * is the only record of whether the row is open. A negative margin means collapsed, so expanding
 * animates -height to 0, fades the answer in and rotates the arrow 0 to 180 degrees. Collapsing
 * runs these in reverse. Delayed main-thread tasks swap the background and, after an expand, may
 * scroll the list.
 */
package com.selnolix.yimultiscreen.person.question

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import app.anim.AnimationUpdateListener
import com.selnolix.yimultiscreen.databinding.ItemQuestionBinding

/**
 * 问题项触摸监听器
 * 处理问题项的展开/收起动画
 * 末尾两项展开时滚动列表
 */
class QuestionTouchListener(
    private val binding: ItemQuestionBinding,
    private val adapter: QuestionAdapter,
    private val holder: QuestionAdapter.QuestionHolder,
    private val position: Int
) : View.OnTouchListener {

    /**
     * Returning true for every event consumes the gesture, so the later move, up and cancel events
     * keep arriving here.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val bind = binding
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                bind.itemLayout.isPressed = true
                bind.itemRoot.isPressed = true
            }
            MotionEvent.ACTION_UP -> {
                bind.itemRoot.isPressed = false
                bind.itemLayout.isPressed = false

                val holderBinding = holder.binding
                // The cast requires itemRoot to sit in a RelativeLayout; any other parent throws
                // ClassCastException here.
                val fixedTopSpaceMargin = (holderBinding.itemRoot.layoutParams as RelativeLayout.LayoutParams).topMargin
                val divider = holderBinding.divider
                val clickImg = holderBinding.arrowIcon
                val answerText = holderBinding.questionText
                val layoutRoot = holderBinding.itemRoot

                // A margin of exactly 0 counts as expanded. For example, with a root 120 px tall,
                // expand feeds -120 to 0 to AnimationUpdateListener and collapse feeds 0 to -120.
                if (fixedTopSpaceMargin < 0) {
                    val animatorSet = AnimatorSet()
                    val valueAnimator = ValueAnimator.ofInt(-layoutRoot.height, 0)
                    valueAnimator.addUpdateListener(AnimationUpdateListener(holderBinding, 1))
                    val fadeAnimator = ObjectAnimator.ofFloat(answerText, "alpha", 0f, 1f)
                    val arrowAnimator = ObjectAnimator.ofFloat(clickImg, "rotation", 0f, 180f)
                    animatorSet.duration = 300
                    animatorSet.playTogether(valueAnimator, fadeAnimator, arrowAnimator)
                    animatorSet.interpolator = DecelerateInterpolator()
                    animatorSet.start()
                    animatorSet.addListener(NoOpAnimatorListener())

                    divider.visibility = View.VISIBLE
                    // Both tasks fire before the 300 ms animation ends: the background at 50 ms
                    // and the near-end check at 250 ms.
                    Handler(Looper.getMainLooper()).postDelayed(ExpandBackgroundTask(holderBinding), 50L)
                    Handler(Looper.getMainLooper()).postDelayed(ScrollToEndTask(adapter, position), 250L)
                } else {
                    val animatorSet = AnimatorSet()
                    val valueAnimator = ValueAnimator.ofInt(0, -layoutRoot.height)
                    valueAnimator.addUpdateListener(AnimationUpdateListener(holderBinding, 1))
                    val fadeAnimator = ObjectAnimator.ofFloat(answerText, "alpha", 1f, 0f)
                    val arrowAnimator = ObjectAnimator.ofFloat(clickImg, "rotation", 180f, 0f)
                    animatorSet.duration = 300
                    animatorSet.playTogether(valueAnimator, fadeAnimator, arrowAnimator)
                    animatorSet.interpolator = DecelerateInterpolator()
                    animatorSet.start()

                    divider.visibility = View.GONE
                    // The collapsed background returns at 215 ms, while the row is still
                    // shrinking.
                    Handler(Looper.getMainLooper()).postDelayed(CollapseBackgroundTask(holderBinding), 215L)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                bind.itemRoot.isPressed = false
                bind.itemLayout.isPressed = false
            }
        }
        return true
    }
}
