/*
 * Gesture listener that returns true for single taps and double taps, so the detector treats them
 * as handled.
 */
package com.selnolix.tool.screen.control

import android.view.GestureDetector
import android.view.MotionEvent

class ConsumeTapListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean = true
    override fun onDoubleTap(e: MotionEvent): Boolean = true
}
