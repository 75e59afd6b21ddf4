/*
 * On a single tap while the floating view is folded, collapses it and schedules it to expand again
 * five seconds later.
 */
package com.selnolix.tool.screen.share;

import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class FloatingTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final FloatingView floatingView;

    public FloatingTapGestureListener(FloatingView floatingView) {
        this.floatingView = floatingView;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent rootView) {
        Log.d("FloatingView", "onSingleTapUp: rootView = [" + rootView + "]");
        if (Boolean.TRUE.equals(floatingView.binding.getFold())) {
            floatingView.setExpanded(false);
            Handler handler = floatingView.handler;
            // Clears every pending callback on the view's handler first, so repeated taps restart
            // the five-second delay instead of stacking expansions.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> floatingView.setExpanded(true), 5 * 1000L);
        }
        // Always reports the tap as consumed, so the detector's onTouchEvent returns true for it.
        return true;
    }
}
