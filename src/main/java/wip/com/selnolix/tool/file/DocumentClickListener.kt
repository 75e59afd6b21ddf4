package com.selnolix.tool.file

import android.view.View
import androidx.transition.TransitionManager
import com.selnolix.tool.media.ui.SelectDirActivity
import com.selnolix.tool.media.ui.SlideTransition

// wip copy of src/main/java/com/selnolix/tool/file/DocumentClickListener.kt (branches of this
// branch's screens only), removed at merge

/**
 * kind decides the casts. KIND_MORE expects a PopupWindow and a DocumentActivity; any other kind
 * expects a SelectDirActivity and a SlideTransition.
 */
class DocumentClickListener(
    private val target: Any,
    private val extra: Any,
    private val kind: Int
) : View.OnClickListener {

    companion object {
        const val KIND_MORE = 0
    }

    override fun onClick(view: View) {
        when (kind) {
            else -> {
                val activity = target as SelectDirActivity
                val transition = extra as SlideTransition
                // Must start before the visibility changes below, or they are not animated.
                TransitionManager.beginDelayedTransition(activity.binding.clRoot, transition)
                activity.expanded = !activity.expanded
                activity.binding.clBucketContainer.visibility = if (activity.expanded) View.VISIBLE else View.GONE
                activity.binding.maskLayer.visibility = if (activity.expanded) View.VISIBLE else View.GONE
                activity.animateArrow()
            }
        }
    }
}
