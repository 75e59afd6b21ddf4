/*
 * Wraps one full-screen NoteDrawView in an overlay window that can be added and removed
 * repeatedly. The constructor builds the layout params once: MATCH_PARENT in both directions,
 * anchored at the top-left and not focusable. show adds the view and then attaches the caller's
 * draw-state listener, and hide detaches the listener before removing the view. The shown flag
 * turns a second show or a second hide into a no-op.
 */
package com.selnolix.tool.screen.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import util.ToastUtils;
import com.selnolix.tool.R;

public final class NoteWindow {
    public final Context context;
    public final NoteDrawView noteView;
    public final WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Becomes true only after a successful addView, so a failed show can be retried.
     */
    public boolean shown = false;

    public NoteWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        noteView = new NoteDrawView(context);
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    // 使其不可获取焦点
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // TYPE_APPLICATION_OVERLAY replaces the TYPE_PHONE from the constructor call and needs
            // the overlay permission.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
        }
    }

    public void show(NoteDrawView.DrawStateListener listener) {
        NoteDrawView drawView = noteView;
        if (shown) return;
        Context context = this.context;
        // A missing permission opens the settings page, but addView is still attempted; its
        // BadTokenException is caught and leaves shown false.
        if (!Settings.canDrawOverlays(context.getApplicationContext())) {
            ToastUtils.show(context, R.string.permission_overlay_disagree_tips);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        try {
            windowManager.addView(drawView, layoutParams);
            // The listener is attached only after the view is in the window, so a failed add
            // leaves no listener behind.
            drawView.setOnDrawListener(listener);
            shown = true;
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public final void hide() {
        if (!shown) return;
        shown = false;
        NoteDrawView drawView = noteView;
        // The listener is cleared before removal so no draw-state callback reaches the caller
        // after hide.
        drawView.setOnDrawListener(null);
        windowManager.removeViewImmediate(drawView);
    }
}
