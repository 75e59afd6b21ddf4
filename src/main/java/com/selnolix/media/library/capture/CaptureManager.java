/*
 * Holds one app-wide screen capture state. requestCapturePermission opens
 * CapturePermissionActivity, whose result comes back through onPermissionResult and is stored.
 * startCapture then turns that stored result into a MediaProjection once, and draws the screen
 * into the given surface through a virtual display. The projection is kept across startCapture
 * calls, each call replaces the virtual display, and setVirtualDisplaySurface only swaps its
 * output. stopCapture, a failed start and the projection's own onStop all end in
 * releaseProjection, and onStop also tells the registered listener; the permission must come
 * first, since the first projection consumes its result.
 */
package com.selnolix.media.library.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.selnolix.media.library.DeviceInfo;
import com.selnolix.media.library.Log;

/**
 * Screen capture of the media library: asks the MediaProjection permission (through
 * {@link CapturePermissionActivity}) and mirrors the screen into the encoder surface of a source
 * flow with a virtual display.
 */
public class CaptureManager {
    private static final String TAG = "CaptureManager";
    /**
     * Only the application context is kept (see the constructor), so the static instance holds no
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile CaptureManager sInstance;

    private final Context mContext;
    private CapturePermissionCallback mPermissionCallback;
    private int mResultCode;
    private Intent mResultData;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private CaptureServiceCallbackListener mCallbackListener;

    public interface CapturePermissionCallback {
        void onPermissionGranted(boolean isGranted, Intent mediaProjection);
    }

    private CaptureManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking over the volatile field; the context passed on any call after the
     * first is ignored.
     */
    public static CaptureManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CaptureManager.class) {
                if (sInstance == null) {
                    sInstance = new CaptureManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Shows the system's screen capture prompt; the callback gets the result once.
     */
    public void requestCapturePermission(CapturePermissionCallback callback) {
        // A second request before the result arrives replaces the first callback, so only the
        // latest one is answered.
        mPermissionCallback = callback;
        Intent intent = new Intent(mContext, CapturePermissionActivity.class);
        // Needed because mContext is the application context, which has no task of its own to
        // start an activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Result of the capture prompt (from CapturePermissionActivity).
     */
    public void onPermissionResult(int resultCode, Intent data) {
        boolean granted = resultCode == Activity.RESULT_OK && data != null;
        Log.d(TAG, "onPermissionResult: granted = " + granted);
        // A denied result leaves an earlier unused grant in place, so startCapture can still use
        // it.
        if (granted) {
            mResultCode = resultCode;
            mResultData = data;
        }
        // Cleared before the call so each callback fires at most once, even if it requests again
        // from inside.
        CapturePermissionCallback callback = mPermissionCallback;
        mPermissionCallback = null;
        if (callback != null) {
            callback.onPermissionGranted(granted, granted ? data : null);
        }
    }

    /**
     * Mirrors the screen into surface. False without a granted permission or when the projection
     * can't be had.
     */
    public synchronized boolean startCapture(Surface surface, long flowPtr) {
        Log.d(TAG, "startCapture: flowPtr = " + flowPtr);
        if (mResultData == null) {
            Log.e(TAG, "startCapture: no capture permission");
            return false;
        }
        try {
            if (mMediaProjection == null) {
                MediaProjectionManager manager = (MediaProjectionManager)
                        mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                mMediaProjection = manager.getMediaProjection(mResultCode, mResultData);
                // A permission result serves one projection.
                mResultData = null;
                // Runs on the main looper; the listener is read before releaseProjection, so it is
                // told only after the display and projection are gone.
                mMediaProjection.registerCallback(new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        Log.d(TAG, "MediaProjection onStop");
                        CaptureServiceCallbackListener listener = mCallbackListener;
                        releaseProjection();
                        if (listener != null) {
                            listener.onMediaProjectionStopped();
                        }
                    }
                }, new Handler(Looper.getMainLooper()));
            }
            DeviceInfo.VideoInfo videoInfo = DeviceInfo.getVideoInfo(mContext);
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // The old display is released first, so a second startCapture with a new surface
            // replaces it rather than adding another.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            // Sized to the video size DeviceInfo reports, at the screen's density; flowPtr is only
            // logged.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("KKMediaCapture",
                    videoInfo.getWidth(), videoInfo.getHeight(), metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "startCapture failed", e);
            releaseProjection();
            return false;
        }
    }

    /**
     * Redirects the running display without recreating it; has no effect when nothing is being
     * captured.
     */
    public synchronized void setVirtualDisplaySurface(Surface surface) {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.setSurface(surface);
        }
    }

    /**
     * One listener at a time: a later call replaces it, and null drops the stop notice.
     */
    public void setCaptureServiceCallbackListener(CaptureServiceCallbackListener listener) {
        mCallbackListener = listener;
    }

    public synchronized void stopCapture() {
        Log.d(TAG, "stopCapture");
        releaseProjection();
    }

    private synchronized void releaseProjection() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaProjection != null) {
            MediaProjection projection = mMediaProjection;
            // The field is cleared before stop() so that any nested call to releaseProjection
            // finds no projection left to stop.
            mMediaProjection = null;
            projection.stop();
        }
    }
}
