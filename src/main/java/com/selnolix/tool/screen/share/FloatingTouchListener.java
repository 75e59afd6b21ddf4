/*
 * Drags the floating window and snaps it to the nearest side of the screen on release. Each event
 * goes to the gesture detector first, and a recognized tap refreshes the window and ends handling.
 * Dragging works only while the view is folded or in note mode; otherwise an outside touch expands
 * it and the event is passed on. Window positions are raw screen coordinates minus the grab offset
 * and the visible frame's origin.
 */
package com.selnolix.tool.screen.share;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selnolix.tool.R;

public final class FloatingTouchListener implements View.OnTouchListener {
    public final FloatingView floatingView;
    public final GestureDetector gestureDetector;
    /**
     * Finger position inside the view at ACTION_DOWN, subtracted from raw coordinates so the
     * grabbed point stays under the finger.
     */
    public final float[] touchOffset = {0, 0};

    public FloatingTouchListener(FloatingView floatingView,
                                 GestureDetector gestureDetector
    ) {
        this.floatingView = floatingView;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final boolean tap = gestureDetector.onTouchEvent(event);
        if (tap) {
            floatingView.updateWindow();
            return true;
        }

        if (!Boolean.TRUE.equals(floatingView.binding.getFold())) {
            if (!Boolean.TRUE.equals(floatingView.binding.getNote())) {
                // Returning false here lets other handlers see the touch when dragging is not
                // allowed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    floatingView.setExpanded(true);
                }
                return false;
            }
        }

        Rect rect = new Rect();
        floatingView.rootView.getWindowVisibleDisplayFrame(rect);
        // Computed before the switch, so on ACTION_DOWN they use the previous gesture's offset;
        // only MOVE and UP use them.
        final int x = (int) (event.getRawX() - touchOffset[0]) - rect.left;
        final int y = (int) (event.getRawY() - touchOffset[1]) - rect.top;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchOffset[0] = event.getX();
                touchOffset[1] = event.getY();
                // Cleared on each press and set only once movement passes the threshold below, so
                // a small jitter does not start a drag.
                floatingView.initialized = false;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Example: window at x=100 and a finger position giving x=108 is a move of 8, not
                // over 9, so no drag yet; x=110 starts it, and the flag stays true until the next
                // press.
                if (Math.abs(x - floatingView.layoutParams.x) > 9 ||
                        Math.abs(y - floatingView.layoutParams.y) > 9) {
                    floatingView.initialized = true;
                }
                // 拖动时的处理逻辑
                if (floatingView.initialized) {
                    floatingView.binding.mirrorLayout.setBackgroundResource(R.drawable.ic_mirror_move_bg);
                    floatingView.binding.mirrorLayout.setPadding(0, 0, 0, 0);
                    floatingView.updatePosition(x, y);
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // 释放时的处理逻辑
                final int width = floatingView.layoutParams.width;
                // Compares the window's centre with the frame's centre. Example: frame width 1080,
                // window width 200, x=300 gives 400 < 540, so it snaps to 0 with the left style;
                // x=500 gives 600 and snaps to 1080-200=880.
                if (x + (width / 2) < (rect.right - rect.left) / 2) {
                    floatingView.updatePosition(0, y);
                    floatingView.setLeftStyle();
                } else {
                    floatingView.updatePosition(rect.right - rect.left - width, y);
                    floatingView.setRightStyle();
                }
            }
            break;
        }
        return true;
    }
}
