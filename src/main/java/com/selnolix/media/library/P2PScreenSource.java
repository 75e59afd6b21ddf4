/*
 * Wraps a native peer-to-peer screen-source flow. configP2P stores three connection strings, and
 * start passes them to the native code together with the device's video width, height, frame rate
 * and high-profile support. start then attaches the inherited listener, starts the flow and begins
 * capture; stop tears these down in reverse. The inherited mFlowPtr is the native handle that both
 * methods share, and zero means no flow exists. Both methods are synchronized and also hold
 * mScreenSenderLock while they touch the handle.
 */
package com.selnolix.media.library;

import android.content.Context;
import android.os.Bundle;

import appcontroller.AppController;

public class P2PScreenSource extends BaseSourceFlow {

    public static final int SOURCE_P2P_MESSAGE_START_SUCCESS = 5000;
    private static final String TAG = "P2PScreenSource";
    private static final boolean mHevcFirst = false;
    /**
     * Held by start and stop around every creation, use and release of mFlowPtr.
     */
    private final Object mScreenSenderLock;
    private String mDidString;
    private String mInitString;
    private String mP2pKey;
    /**
     * Set only after capture has started, so a failed start can be retried; stop clears it.
     */
    private boolean mStarted = false;

    public P2PScreenSource(Context context) {
        super(context);
        Log.d(TAG, "P2PScreenSource construct : context = " + context);
        mScreenSenderLock = new Object();

        mContext = context;
        if (context == null) {
            Log.e(TAG, "P2PScreenSource arg context is null, please check your code!",
                  new Throwable());
        }
    }

    /**
     * Returns the native flow handle that start stores in mFlowPtr and stop releases.
     */
    private native long createP2PScreenSourceFlow(String didString, String initString, String p2pKey, int width, int height, int fps, boolean supportHighProfile, boolean hevcFirst);

    /**
     * Stores the strings without checks; they take effect at the next start, which passes null for
     * any that were never set.
     */
    public void configP2P(String did, String info, String key) {
        mDidString = did;
        mInitString = info;
        mP2pKey = key;
    }

    @Override
    public void releaseScreenSender() {
        stop();
    }

    public synchronized void start() {
        Log.d(TAG, "P2PScreenSource start");
        if (mStarted) {
            Log.e(TAG, "P2PScreenSource already start", new Throwable());
            return;
        }

        // Runs before getVideoInfo reads the device's video parameters.
        DeviceInfo.setMaxVideoEncodeFormat(1280, 15);
        DeviceInfo.VideoInfo videoInfo =  DeviceInfo.getVideoInfo(mContext);
        synchronized (mScreenSenderLock) {
            mFlowPtr = createP2PScreenSourceFlow(mDidString, mInitString, mP2pKey, videoInfo.getWidth(), videoInfo.getHeight(),
                                                 videoInfo.getFps(), videoInfo.getSupportHighProfile(false), mHevcFirst);
            setSourceListener(mFlowPtr, mInnerSourceListener);
            // On failure, capture is not started and mStarted stays false. The created flow is
            // stopped and released here, and mFlowPtr is zeroed.
            if (!startFlow(mFlowPtr)) {
                Log.e(TAG, "P2PScreenSource start failed", new Throwable());
                stopFlow(mFlowPtr);
                releaseFlow(mFlowPtr);
                mFlowPtr = 0;
                return;
            }
            // Capture begins only after startFlow succeeds, still under the lock.
            startCapture();
        }

        AppController.getInstance(mContext);
        Bundle data = new Bundle();
        data.putBoolean("keepAlive", true);
        android.util.Log.d("appcontroller", "AppControllerService has not registered");
        mStarted = true;
        Log.d(TAG, "P2PScreenSource start finish");
    }

    public synchronized void stop() {
        Log.d(TAG, "P2PScreenSource stop");
        synchronized (mScreenSenderLock) {
            // A zero handle means start never succeeded or stop already ran; the native calls are
            // skipped and mStarted is left as it is.
            if (mFlowPtr == 0) {
                Log.d(TAG, "screen sender not start yet!");
                Log.d(TAG, "stopScreenSender end");
                return;
            }
            // Capture stops first, then the flow is stopped and released, the reverse of start's
            // order; zeroing the handle makes a repeated stop return early.
            stopCapture();
            stopFlow(mFlowPtr);
            releaseFlow(mFlowPtr);
            mFlowPtr = 0;
        }

        AppController.getInstance(mContext);
        Bundle data = new Bundle();
        data.putBoolean("keepAlive", false);
        android.util.Log.d("appcontroller", "AppControllerService has not registered");
        mStarted = false;
        Log.d(TAG, "P2PScreenSource stop finish");
    }
}
