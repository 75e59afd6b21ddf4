/*
 * Logs each single tap and reports it as handled, so a GestureDetector using this listener returns
 * true for every tap.
 */
package com.selnolix.tool.screen.share;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TapLoggingGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public final boolean onSingleTapUp(MotionEvent view) {
        Log.d("FloatingView", "onSingleTapUp: view = [" + view + "]");
        return true;
    }
}
