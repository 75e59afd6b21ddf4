/*
 * On every layout change, fades the view in to full opacity over 300 ms if it is visible, or out
 * to transparent if not. The view passed in must not be null.
 */
package com.selnolix.tool.media.dlna

import android.view.View

class LayoutFadeListener : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        if (view!!.visibility == View.VISIBLE) {
            view.animate().alpha(1.0f).setDuration(300L).start()
        } else {
            view.animate().alpha(0.0f).setDuration(300L).start()
        }
    }
}
