/*
 * Gives each view a rounded-rectangle outline that spans its full width and height, with the
 * corner radius taken from the dp_18 dimension.
 */
package com.selnolix.tool.screen.control

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.selnolix.common.R

class RoundRectOutlineProvider(val activity: ScreenControlActivity) :
    ViewOutlineProvider() {
    override fun getOutline(view: View, out: Outline) {
        out.setRoundRect(
            0, 0, view.width, view.height,
            activity.resources.getDimensionPixelOffset(R.dimen.dp_18).toFloat()
        )
    }
}
