/*
 * Drag-and-snap handling for a child view inside the floating window. Touch coordinates are
 * corrected by the positions of the view, its parent and its grandparent, so they map to the
 * window's top-left. A recognized tap refreshes the window and calls performClick. Touches while
 * neither folded nor in note mode are passed on without expanding the view.
 */
package com.selnolix.tool.screen.share;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selnolix.tool.R;

public final class FloatingViewTouchListener implements View.OnTouchListener {
    public final FloatingView floatingView;
    public final GestureDetector gestureDetector;
    /**
     * Grab point inside the touched view, taken at ACTION_DOWN; it stays in place between
     * gestures.
     */
    public final float[] touchOffset = {0, 0};

    public FloatingViewTouchListener(FloatingView floatingView,
                                     GestureDetector gestureDetector
    ) {
        this.floatingView = floatingView;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        final boolean tap = gestureDetector.onTouchEvent(event);
        if (tap) {
            floatingView.updateWindow();
            // 点击事件处理完毕，调用 performClick()
            view.performClick();
            return true;
        }

        if (!Boolean.TRUE.equals(floatingView.binding.getFold())) {
            if (!Boolean.TRUE.equals(floatingView.binding.getNote())) {
                // Not consumed, so the touch falls through to other handlers when dragging is not
                // allowed.
                return false;
            }
        }

        Rect rect = new Rect();
        floatingView.rootView.getWindowVisibleDisplayFrame(rect);
        // Both ancestors must be Views or the casts throw. Example: raw x 500, offset 10, view at
        // 20 in a parent at 30 in a grandparent at 0 gives 500-10-20-30-0=440, then minus the
        // frame's left edge.
        final int x = (int) (event.getRawX() - touchOffset[0] - view.getX()
                - ((View) view.getParent()).getX()
                - ((View) view.getParent().getParent()).getX()
        ) - rect.left;
        final int y = (int) (event.getRawY() - touchOffset[1] - view.getY()
                - ((View) view.getParent()).getY()
                - ((View) view.getParent().getParent()).getY()
        ) - rect.top;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchOffset[0] = event.getX();
                touchOffset[1] = event.getY();
                // Reset on every press; since x and y were computed before this switch, the new
                // offset only affects the following events.
                floatingView.initialized = false;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Movement of more than 9 pixels on either axis from the window's current position
                // marks the gesture as a drag until the next press.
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
                // Snaps to whichever side the window's centre is nearer. Example: frame width 720,
                // window width 120, x=250 gives 310 < 360, so it goes to 0; x=320 gives 380 and
                // goes to 600.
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
