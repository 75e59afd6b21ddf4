/*
 * Listens for value-animator updates and, on each frame, either forwards the animated Float to an
 * AnimatedValueTarget or moves an item binding's animatedView by changing its top margin.
 */
package app.anim

import android.animation.ValueAnimator
import android.widget.RelativeLayout

import com.selnolix.yimultiscreen.databinding.ItemQuestionBinding

// kind 为 0 时把动画数值交给目标，其余情况按动画数值调整条目视图的上边距
class AnimationListener(private val target: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> (target as AnimatedValueTarget).onValueChanged(animator.animatedValue as Float?)
            else -> {
                val binding = target as ItemQuestionBinding
                val view = binding.animatedView
                val params = view.layoutParams as RelativeLayout.LayoutParams
                // Every kind other than 0 needs Int animated values, because the cast fails on
                // anything else; assigning layoutParams back makes the view lay itself out again.
                params.topMargin = animator.animatedValue as Int
                view.layoutParams = params
            }
        }
    }
}
