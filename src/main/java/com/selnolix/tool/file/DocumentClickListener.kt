/*
 * One click handler for two screens, chosen by kind: KIND_MORE toggles the document screen's more
 * popup and its mask, and any other kind expands or collapses the bucket list on
 * SelectDirActivity. target and extra are untyped, so the caller must pass the pair that matches
 * the kind, or the casts throw ClassCastException.
 */
package com.selnolix.tool.file

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.transition.TransitionManager
import com.selnolix.tool.media.ui.SelectDirActivity
import com.selnolix.tool.media.ui.SlideTransition
import common.DensityUtils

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
            KIND_MORE -> {
                val popupWindow = target as PopupWindow
                val activity = extra as DocumentActivity
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                } else if (!activity.isFinishing) {
                    val offsetX = 0
                    val offsetY = DensityUtils.dp2px(7.0f)

                    // 计算 PopupWindow 的显示位置
                    popupWindow.showAsDropDown(
                        activity.binding.ivMore,
                        offsetX,
                        offsetY,
                        Gravity.END
                    )

                    activity.binding.maskLayer.visibility = View.VISIBLE
                }
            }

            else -> {
                val activity = target as SelectDirActivity
                val transition = extra as SlideTransition
                // Starting the delayed transition before the visibility changes lets it animate
                // them; container and mask both follow the toggled expanded flag.
                TransitionManager.beginDelayedTransition(activity.binding.clRoot, transition)
                activity.expanded = !activity.expanded
                activity.binding.clBucketContainer.visibility = if (activity.expanded) View.VISIBLE else View.GONE
                activity.binding.maskLayer.visibility = if (activity.expanded) View.VISIBLE else View.GONE
                activity.animateArrow()
            }
        }
    }
}
