/*
 * On each touch, calls toggleButtons(true) when the stream is ready and the menu is not expanded;
 * it never consumes the event.
 */
package com.selnolix.tool.screen.control

import android.view.MotionEvent
import android.view.View

class ScreenTouchListener(val activity: ScreenControlActivity) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (activity.streamReady && !activity.menuExpanded) {
            activity.toggleButtons(true)
        }
        return false
    }
}
