/*
 * Moves a question item's root view vertically by copying each animation frame's integer value
 * into its RelativeLayout top margin.
 */
package app.anim

import android.animation.ValueAnimator
import android.widget.RelativeLayout
import com.selnolix.yimultiscreen.databinding.ItemQuestionBinding

class AnimationUpdateListener(val target: Any, val actionId: Int): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when(actionId){
            else -> { (target as ItemQuestionBinding).itemRoot.let { root ->
                val lp = root.layoutParams as RelativeLayout.LayoutParams
                // Assigning the params again makes the view lay out with the new margin.
                lp.topMargin = animation.animatedValue as Int
                root.layoutParams = lp
            }
            }
        }
    }
}
