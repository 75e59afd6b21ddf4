/*
 * Builds an overlay button window that sits on the left or right screen edge, switches between a
 * 52 dp and a 114 dp width, and opens a full-screen drawing overlay. show() constructs a new
 * instance, adds its root view through WindowManager, registers a display listener and starts the
 * background animation, and dismiss() reverses those steps. The constructor computes the first x/y
 * from FloatingConfig and wires the touch and click listeners of the bound layout. Width changes
 * and rotations end in updateWindow(), which moves the window to one edge based on where its right
 * side falls. updateNotes() picks one of two NoteWindow instances by the last seen rotation.
 */
package com.selnolix.tool.screen.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import util.ToastUtils;
import com.selnolix.tool.R;
import com.selnolix.tool.databinding.ScreenShareFloatingBinding;
import com.selnolix.tool.databinding.ScreenShareFloatingNoteBinding;
import com.selnolix.tool.databinding.ScreenShareFloatingUnfoldBinding;

/**
 * Single floating overlay button, reachable through the static instance. show replaces any
 * existing one, and dismiss tears it down. All window coordinates are offsets from the top-left
 * corner.
 */
public final class FloatingView {
    private static final String TAG = "FloatingView";
    /**
     * The live overlay: assigned by show and reset to null by dismiss, and both static methods
     * read it.
     */
    public static FloatingView instance = null;

    public final Context context;
    public final WindowManager windowManager;
    public final DisplayManager displayManager;
    public WindowManager.LayoutParams layoutParams;
    public final ScreenShareFloatingBinding binding;
    public final View rootView;
    /**
     * Set only after addView succeeds in show and cleared in dismiss; updateWindow does nothing
     * while it is false.
     */
    public boolean attached = false;
    public boolean initialized = false;
    public final Handler handler;
    /**
     * Last Surface rotation constant, read in show and on every display change; updateNotes
     * compares it against the four ROTATION values.
     */
    public int lastRotation = Surface.ROTATION_0;
    /**
     * Index 0 is used for ROTATION_0 and ROTATION_180, index 1 for ROTATION_90 and ROTATION_270.
     */
    public final NoteWindow noteWindows[];

    public final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int i) {
            Log.v(TAG, "DisplayManager onDisplayAdded:" + i);
        }

        @Override
        public void onDisplayChanged(int i) {
            Log.v(TAG, "DisplayManager onDisplayChanged:" + i + " rotation=" + windowManager.getDefaultDisplay().getRotation());
            lastRotation = windowManager.getDefaultDisplay().getRotation();
            // Re-runs the edge snap 150 ms later on the handler; dismiss removes any pending post
            // with removeCallbacksAndMessages, and updateWindow itself returns early when not
            // attached.
            handler.postDelayed(() -> updateWindow(), 150);
        }

        @Override
        public void onDisplayRemoved(int i) {
            Log.v(TAG, "DisplayManager onDisplayRemoved:" + i);
        }
    };

    public FloatingView(Context context, FloatingConfig config) {
        this.context = context;
        // Handler() binds to the constructing thread's Looper, so show must be called on a thread
        // that has one, normally the main thread.
        handler = new Handler();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);


        // Inflated with a null parent because the view becomes the root of its own window.
        rootView = LayoutInflater.from(context).inflate(R.layout.screen_share_floating, null, false);
        binding = DataBindingUtil.bind(rootView);

        noteWindows = new NoteWindow[]{
                new NoteWindow(context),
                new NoteWindow(context),
        };

        // The window starts as a 52 dp square, the same width that setExpanded(true) uses.
        int width = context.getResources().getDimensionPixelOffset(com.selnolix.common.R.dimen.dp_52);
        int height = context.getResources().getDimensionPixelOffset(com.selnolix.common.R.dimen.dp_52);
        // UNSPECIFIED specs give the content's natural size; the position math below uses this
        // measured size, not the 52 dp window size.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int floatingWidth = rootView.getMeasuredWidth();
        int floatingHeight = rootView.getMeasuredHeight();
        if (layoutParams == null) {
            // FLAG_NOT_FOCUSABLE keeps keyboard focus with the app underneath, and
            // FLAG_KEEP_SCREEN_ON holds the screen on while the button is attached.
            layoutParams = new WindowManager.LayoutParams(width, height,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            // TYPE_APPLICATION_OVERLAY overrides the TYPE_PHONE given above; adding a window of
            // this type needs the draw-over-other-apps permission that show checks.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
        }
        // An unset size falls back to the screen size
        if (config.width == Integer.MAX_VALUE) {
            config.width = context.getResources().getDisplayMetrics().widthPixels;
        }
        if (config.height == Integer.MAX_VALUE) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Subtracts 25 dp from the height, e.g. 2340 px at density 3.0 gives 2340 - 75 = 2265.
            config.height = (int) (displayMetrics.heightPixels - 25 * displayMetrics.density);
        }

        int x = 0;
        int y = 0;
        // Left-side positions call setLeftStyle and right-side ones setRightStyle, while the
        // centre positions keep the layout's own background. Example for RIGHT_CENTER with width
        // 1080, height 2265 and a 156 x 156 measured view: x = 1080 - 156 = 924 and y = 2265 / 2 -
        // 156 / 2 = 1132 - 78 = 1054.
        switch (config.position) {
            case LEFT_TOP:
                x = 0;
                y = 0;
                setLeftStyle();
                break;
            case TOP_CENTER:
                x = config.width / 2 - floatingWidth / 2;
                y = 0;
                break;
            case TOP_RIGHT:
                x = 0 + (config.width - floatingWidth);
                y = 0;
                setRightStyle();
                break;
            case RIGHT_CENTER:
                x = 0 + (config.width - floatingWidth);
                y = config.height / 2 - floatingHeight / 2;
                setRightStyle();
                break;
            case RIGHT_BOTTOM:
                x = 0 + (config.width - floatingWidth);
                y = 0 + (config.height - floatingHeight);
                setRightStyle();
                break;
            case BOTTOM_CENTER:
                x = config.width / 2 - floatingWidth / 2;
                y = 0 + (config.height - floatingHeight);
                break;
            case LEFT_BOTTOM:
                x = 0;
                y = config.height - floatingHeight;
                setLeftStyle();
                break;
            case CENTER:
                x = config.width / 2 - floatingWidth / 2;
                y = config.height / 2 - floatingHeight / 2;
                break;
            case LEFT_CENTER:
                x = 0;
                y = config.height / 2 - floatingHeight / 2;
                setLeftStyle();
                break;
        }
        layoutParams.x = x;
        layoutParams.y = y;

        // Touches on the root view go through FloatingTouchListener, which receives this instance
        // and a detector fed by FloatingTapGestureListener.
        GestureDetector gestureDetector = new GestureDetector(context,
                new FloatingTapGestureListener(this));
        rootView.setOnTouchListener(new FloatingTouchListener(this, gestureDetector));
        ScreenShareFloatingUnfoldBinding footer = binding.unfoldLayout;
        {
            GestureDetector tapDetector = new GestureDetector(context, new TapLoggingGestureListener());
            // One listener instance, with its own tap-logging detector, is shared by the share
            // button, the fold button and both note buttons.
            FloatingViewTouchListener touchListener = new FloatingViewTouchListener(this, tapDetector);
            footer.btnShare.setOnTouchListener(touchListener);
            footer.btnFold.setOnTouchListener(touchListener);
            ScreenShareFloatingNoteBinding note = binding.noteLayout;
            note.btnNote.setOnTouchListener(touchListener);
            note.btnNoteIcon.setOnTouchListener(touchListener);
        }

        footer.btnShare.setOnClickListener(new ShareClickListener());
        // Fold moves the window to the top-left and then narrows it to 52 dp; with x at 0,
        // updateWindow keeps it on the left edge.
        footer.btnFold.setOnClickListener(v -> {
            setLeftStyle();
            updatePosition(0, 0);
            setExpanded(true);
        });
        ScreenShareFloatingNoteBinding note = binding.noteLayout;
        // Both note buttons widen the window to 114 dp and show the note overlay for the current
        // rotation.
        note.btnNote.setOnClickListener(v -> {
            setExpanded(false);
            updateNotes();
        });
        note.btnNoteIcon.setOnClickListener(v -> {
            setExpanded(false);
            updateNotes();
        });
    }

    /**
     * Builds the new overlay at RIGHT_CENTER. When the overlay permission is missing it shows a
     * toast and opens the system settings page, yet still attempts addView; a BadTokenException
     * there is caught and leaves attached false.
     */
    public static void show(Context context) {
        dismiss();
        FloatingConfig.Builder builder = new FloatingConfig.Builder();
        builder.position = FloatingConfig.Position.RIGHT_CENTER;
        FloatingConfig config = new FloatingConfig(builder);
        instance = new FloatingView(context, config);
        FloatingView view = instance;
        WindowManager windowManager = view.windowManager;
        boolean attached = view.attached;
        if (!attached) {
            if (!Settings.canDrawOverlays(context.getApplicationContext())) {
                ToastUtils.show(context, R.string.permission_overlay_disagree_tips);
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                // FLAG_ACTIVITY_NEW_TASK lets the settings activity start from a context that is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            try {
                windowManager.addView(view.rootView, view.layoutParams);
                view.attached = true;
                // The animView background must be an AnimationDrawable; any other type throws
                // ClassCastException, which the catch does not cover.
                AnimationDrawable background = (AnimationDrawable) view.binding.animView.getBackground();
                background.start();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }

            DisplayManager.DisplayListener displayListener = view.displayListener;
            // Registered even when addView failed; a null Handler delivers callbacks on the
            // calling thread's Looper.
            view.displayManager.registerDisplayListener(displayListener, null);
            {
                view.lastRotation = windowManager.getDefaultDisplay().getRotation();
            }
        }
        // Every show ends in the 52 dp state with the note flag off, and setExpanded then snaps
        // the window to an edge.
        instance.setExpanded(true);
        instance.binding.setNote(false);
    }

    /**
     * Left-edge look: left background with 10 dp padding on the right, mirrored by setRightStyle.
     */
    public final void setLeftStyle() {
        binding.mirrorLayout.setBackgroundResource(R.drawable.ic_mirror_left_bg);
        binding.mirrorLayout.setPadding(0, 0,
                context.getResources().getDimensionPixelOffset(com.selnolix.common.R.dimen.dp_10), 0);
    }

    public final void setRightStyle() {
        binding.mirrorLayout.setBackgroundResource(R.drawable.ic_mirror_right_bg);
        binding.mirrorLayout.setPadding(context.getResources().getDimensionPixelOffset(com.selnolix.common.R.dimen.dp_10), 0,
                0, 0);
    }

    /**
     * Stops display callbacks and pending handler posts first so no delayed updateWindow runs
     * during teardown. It then hides both note windows, removes the root view only if attached,
     * and clears instance. Does nothing when no instance exists.
     */
    public static void dismiss() {
        FloatingView floatView = instance;
        if (floatView != null) {
            WindowManager windowManager = floatView.windowManager;
            DisplayManager.DisplayListener displayListener = floatView.displayListener;
            floatView.displayManager.unregisterDisplayListener(displayListener);
            Handler handler = floatView.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            NoteWindow[] noteWindows = floatView.noteWindows;
            if (noteWindows != null) {
                for (NoteWindow noteWindow : noteWindows) {
                    if (noteWindow != null) {
                        noteWindow.hide();
                    }
                }
            }
            boolean attached = floatView.attached;
            if (attached) {
                // attached is cleared before removal so any updateWindow reached afterwards
                // returns early.
                floatView.attached = false;
                windowManager.removeViewImmediate(floatView.rootView);
            }
            instance = null;
        }
    }

    /**
     * Writes into the shared layoutParams, so later width changes and updateWindow start from
     * these coordinates; updateViewLayout needs the view to be attached.
     */
    public final void updatePosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * true gives a 52 dp width and false 114 dp, and the binding's fold flag receives the same
     * value. updateWindow then re-snaps, because the new width changes where the right side lands.
     */
    public final void setExpanded(boolean boo) {
        binding.setFold(boo);
        if (boo) {
            layoutParams.width = context.getResources().getDimensionPixelOffset(com.selnolix.common.R.dimen.dp_52);
        } else {
            layoutParams.width = context.getResources().getDimensionPixelOffset(com.selnolix.common.R.dimen.dp_114);
        }
        updateWindow();
    }

    /**
     * Hides the window for the other orientation before showing this one, so these calls keep at
     * most one note overlay attached. The listener copies whether anything is drawn into the
     * binding's note flag. NoteWindow.show returns early when already shown, so repeated clicks
     * keep the current overlay.
     */
    public final void updateNotes() {
        int rotation = lastRotation;
        NoteWindow[] noteWindows = this.noteWindows;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            noteWindows[1].hide();
            noteWindows[0].show(hasDrawing -> binding.setNote(hasDrawing));
        } else if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            noteWindows[0].hide();
            noteWindows[1].show(hasDrawing -> binding.setNote(hasDrawing));
        }
    }

    public final void updateWindow() {
        boolean attached = this.attached;
        if (attached) {
            Rect rect = new Rect();
            // Visible display area of the window hosting the view.
            rootView.getWindowVisibleDisplayFrame(rect);
            Log.d(TAG, "updateWindow: " + rect);
            WindowManager.LayoutParams layoutParams = this.layoutParams;
            int x = layoutParams.x;
            int y = layoutParams.y;
            int width = layoutParams.width;
            // right is the visible width, measured from the frame's left edge.
            int right = rect.right - rect.left;

            // Snaps left only when the window's right side lies in the first third of the visible
            // width. Example with width 1080 and a 156 px window: the limit is 360, so x = 0 gives
            // 156 < 360 and stays left, while x = 924 gives 1080 > 360 and is set to 1080 - 156 =
            // 924 on the right.
            if (x + width < right / 3) {
                updatePosition(0, y);
                setLeftStyle();
            } else {
                updatePosition(right - width, y);
                setRightStyle();
            }
        }
    }
}
