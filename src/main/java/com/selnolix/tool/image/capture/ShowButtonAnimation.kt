/*
 * Observes isReady. Each time it becomes true, it plays the enter animation on the activity's
 * button row and makes the row visible. False values are ignored, so this observer never hides the
 * row.
 */
package com.selnolix.tool.image.capture

import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import com.selnolix.tool.R

class ShowButtonAnimation( private val activity: ScreenShotActivity): Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            val enter = AnimationUtils.loadAnimation(activity, R.anim.screen_shot_button_enter)
            activity.binding.buttonLayout.startAnimation(enter)
            activity.binding.buttonLayout.visibility = View.VISIBLE
        }
    }

}
