/*
 * Screen-casting source that, once device activation succeeds, opens an event-control server
 * socket on a free port and starts a native RTSP server that reports sink events through
 * RtspServerListener. The first sink start builds the native flow (mFlowPtr) and starts capture,
 * and later starts only add the sink IP to mSinkIpSet. mScreenSenderLock guards the flow handle,
 * the sink set and the native flow calls made under it. When the last sink stops, or stop() runs,
 * the flow is released and the control socket closed. start(), stop() and release() are
 * synchronized on the instance and gated by mStarted.
 */
package com.selnolix.media.library;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.selnolix.media.library.auth.ActivateDeviceUtils;
import com.selnolix.media.library.event.DroidConnection;
import com.selnolix.media.library.event.EventController;

import appcontroller.AppControllerClient;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

public class ScreenSource extends BaseSourceFlow {
    private static final String TAG = "ScreenSource";
    /**
     * Becomes true only after activation and the RTSP server start both succeed, and is cleared
     * first thing in stop(); stopPeer returns early while it is false.
     */
    private boolean mStarted;
    private final Object mScreenSenderLock;
    /**
     * Sink IPs currently being sent to; pause, resume and stop ignore IPs not in it, and stopPeer
     * releases the whole sender once it empties.
     */
    private final Set<String> mSinkIpSet;
    private final RtspServerListener mRtspServerListener;
    /**
     * Handed to the native RTSP server at start; nothing in this class writes its fields.
     */
    private final SinkInfo mConnectInfo;
    private boolean mEnableDynamicLatency;
    private boolean mHevcFirst;
    /**
     * Chosen at activation as mHevcFirst AND hardware HEVC support, so the setter alone never
     * turns HEVC on.
     */
    private boolean mUseHevc;
    /**
     * Listens on an OS-chosen port that is passed to the RTSP server; null before
     * startEventController, after closeEventController, or when creating it failed.
     */
    private ServerSocket mServerSocketForBackControl;

    public ScreenSource(Context context) {
        super(context);
        mStarted = false;
        mEnableDynamicLatency = false;
        mHevcFirst = false;
        mUseHevc = false;
        mServerSocketForBackControl = null;

        Log.d(TAG, "ScreenSource construct : context = " + context);
        mScreenSenderLock = new Object();
        mSinkIpSet = new HashSet<>();
        mRtspServerListener = new RtspServerListener();
        mConnectInfo = new SinkInfo();
    }

    /**
     * Static bridge that lets SourceTaskRunnable run the private accept loop on its own thread.
     */
    public static void runEventControl(ScreenSource s) {
        s.acceptEventControl();
    }

    /**
     * Per-sink connection parameters; the private constructor keeps Java-side creation inside
     * ScreenSource.
     */
    public static final class SinkInfo {
        public String protocol;
        public String sinkIp;
        public int sinkVideoPort;
        public int sinkAudioPort;
        public int wifiFrequencyBand;

        private SinkInfo() {}

        @NonNull
        @Override
        public String toString() {
            return "SinkInfo:\nprotocol: " + protocol + ",sinkIp: " + sinkIp
                + ", sinkVideoPort: " + sinkVideoPort + ", sinkAudioPort: " + sinkAudioPort
                + ", wifiFrequencyBand: " + wifiFrequencyBand;
        }
    }

    public void setDynamicLatencyEnabled(boolean enabled) {
        mEnableDynamicLatency = enabled;
    }

    public void setUseHevcFirst(boolean used) {
        mHevcFirst = used;
    }

    /**
     * The result goes straight to startRtspServer, so on P and earlier the server receives 0.
     */
    private int getAudioSampleRate() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return 48000;
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 when the socket is missing, for example when ServerSocket creation failed in
     * startEventController.
     */
    private int getEventControllerPort() {
        if (mServerSocketForBackControl != null) {
            return mServerSocketForBackControl.getLocalPort();
        } else {
            Log.e(TAG, "mServerSocketForBackControl is null! check whether Event controller start");
            return 0;
        }
    }

    /**
     * Caller holds mScreenSenderLock and mFlowPtr is 0. The encode format is configured before
     * video info is read, then the flow is created, tuned, built for the first sink and given the
     * listener, in that order; a null protocol makes toLowerCase throw.
     */
    private void initScreenSourceFlow(SinkInfo sinkInfo, boolean dynamicLatency) {
        DeviceInfo.configEncodeFormat(mContext, sinkInfo.wifiFrequencyBand, mUseHevc);
        DeviceInfo.VideoInfo videoInfo = DeviceInfo.getVideoInfo(mContext);
        mFlowPtr = createScreenSourceFlow(videoInfo.getWidth(), videoInfo.getHeight(),
            videoInfo.getFps(), supportAudioCapture, videoInfo.getSupportHighProfile(mUseHevc),
            sinkInfo.protocol.toLowerCase(), mUseHevc);
        enableDynamicLatency(mFlowPtr, dynamicLatency);
        enableFrameRateControlIfNecessary();
        buildSourceFlow(mFlowPtr, sinkInfo.sinkIp);
        setSourceListener(mFlowPtr, mInnerSourceListener);
    }

    /**
     * Blocks until one client connects, then runs controlLoop on this thread until it returns.
     * Closing the server socket makes a pending accept throw IOException, which ends the thread
     * through the catch.
     */
    private void acceptEventControl() {
        Socket socket;
        try {
            socket = mServerSocketForBackControl.accept();
            Log.d(TAG, "event control accept: " + socket.getInetAddress());
            DroidConnection conn = new DroidConnection(socket);
            mEventController = new EventController(mContext, conn);
            mEventController.controlLoop();
        } catch (IOException e) {
            Log.e(TAG, "Event controller stopped");
        }
    }

    /**
     * Runs without mScreenSenderLock; unknown or null IPs and a missing flow are ignored.
     */
    private void pauseScreenSender(String sinkIp) {
        if (sinkIp == null || !mSinkIpSet.contains(sinkIp)) {
            Log.e(TAG, "pauseScreenSender sinkIp is null or mSinkIpSet doesn't contains sinkIp");
            return;
        }
        Log.d(TAG, "pauseScreenSender sinkIp: " + sinkIp);
        if (mFlowPtr == 0) {
            return;
        }
        pauseSourceFlow(mFlowPtr, sinkIp);
    }

    /**
     * Mirrors pauseScreenSender: it needs a known sink IP and a live flow, and otherwise does
     * nothing.
     */
    private void resumeScreenSender(String sinkIp) {
        if (sinkIp == null || !mSinkIpSet.contains(sinkIp)) {
            Log.e(TAG, "resumeScreenSender sinkIp is null or mSinkIpSet doesn't contains sinkIp");
            return;
        }
        Log.d(TAG, "resumeScreenSender sinkIp: " + sinkIp);
        if (mFlowPtr == 0) {
            return;
        }
        resumeSourceFlow(mFlowPtr, sinkIp);
    }

    private void startEventController() {
        // Closes any earlier socket so a restart does not leave the old listener open.
        closeEventController();
        try {
            mServerSocketForBackControl = new ServerSocket(0);
            Log.d(TAG, "serverSocketForBackControl port: " +
                mServerSocketForBackControl.getLocalPort());
        } catch (IOException e) {
            Log.e(TAG, " startEventControl create ServerSocket error");
        }
        // The accept loop blocks, so it runs on its own thread named sourceEventCtrl.
        new Thread(new SourceTaskRunnable(this, 1), "sourceEventCtrl").start();
    }

    /**
     * For example, sink A starting creates the flow and capture; sink B starting later only calls
     * startSourceFlow and adds B to the set.
     */
    private void startScreenSender(SinkInfo sinkInfo) {
        Log.d(TAG, sinkInfo.toString());
        synchronized (mScreenSenderLock) {
            if (mFlowPtr == 0) {
                initScreenSourceFlow(sinkInfo, mEnableDynamicLatency);
                startCapture();
            }
            startSourceFlow(mFlowPtr, sinkInfo.sinkIp, sinkInfo.sinkVideoPort,
                sinkInfo.sinkAudioPort);
            mSinkIpSet.add(sinkInfo.sinkIp);
        }
        Log.d(TAG, "startScreenSender success");
    }

    /**
     * With sinks {A, B}, stopping A leaves {B}; stopping B then empties the set and releases the
     * whole sender. The mStarted check runs before the lock is taken.
     */
    private void stopPeer(String sinkIp) {
        Log.d(TAG, "stopPeer start");
        if (!mStarted) {
            Log.d(TAG, "already stop");
            return;
        }
        synchronized (mScreenSenderLock) {
            if (mFlowPtr == 0) {
                Log.d(TAG, "screen sender not start yet!");
                Log.d(TAG, "stopPeer end");
                return;
            }
            Log.d(TAG, "stopPeer sinkIp: " + sinkIp);
            if (sinkIp == null || !mSinkIpSet.contains(sinkIp)) {
                Log.e(TAG, "stopPeer sinkIp is null or mSinkIpSet doesn't contain sinkIp");
                return;
            }
            // mEventController is assigned only once a control client connects, so it may still be
            // null here.
            if (mEventController != null) {
                mEventController.stop();
            }
            stopSourceFlow(mFlowPtr, sinkIp);
            mSinkIpSet.remove(sinkIp);
            if (mSinkIpSet.isEmpty()) {
                releaseScreenSender();
            }
        }
        Log.d(TAG, "stopPeer end");
    }

    /**
     * A no-op when not started, without the error log that stop() would emit.
     */
    public synchronized void release() {
        Log.d(TAG, "ScreenSource release");
        if (mStarted) {
            stop();
        }
        Log.d(TAG, "ScreenSource release finish");
    }

    public synchronized void start() {
        Log.d(TAG, "ScreenSource start");
        if (mStarted) {
            Log.e(TAG, "ScreenSource already start", new Throwable());
            return;
        }
        // The setup below runs only in this activation callback; start() itself returns right
        // after asking for activation.
        ActivateDeviceUtils.activateDevice(mContext, (isSuccessFul, verifyMessage) -> {
            Log.d(TAG, "activateResult: isSuccessFul " + isSuccessFul);
            Log.d(TAG, "activateResult: verifyMessage " + verifyMessage);
            if (isSuccessFul) {
                DeviceInfo.getHwEncoderInfoAndCapabilities();
                // For example, mHevcFirst true on a device without a hardware HEVC encoder gives
                // false.
                mUseHevc = mHevcFirst && DeviceInfo.isSupportHevcHardwareEncoder();
                Log.d(TAG, "mUseHevc: " + mUseHevc);
                // Must come before startRtspServer, which is given the control socket's port.
                startEventController();
                // On failure error code 69893 is reported and mStarted stays false.
                if (!startRtspServer(mRtspServerListener, mConnectInfo, getEventControllerPort(),
                    getAudioSampleRate(), mUseHevc)) {
                    Log.e(TAG, "startRtspServer failed");
                    if (mInnerSourceListener != null) {
                        mInnerSourceListener.onError(69893);
                    }
                    return;
                }
                // The keep-alive request is built, but the app controller service is not registered
                AppControllerClient.getInstance(mContext);
                new Bundle().putBoolean("keepAlive", true);
                android.util.Log.d("appcontroller", "AppControllerService has not registered");
                mStarted = true;
                Log.d(TAG, "ScreenSource start finish");
            } else {
                // Activation failure is reported as error code 69894.
                if (mInnerSourceListener != null) {
                    mInnerSourceListener.onError(69894);
                }
            }
        });
    }

    /**
     * Pauses every sink, stops capture, stops every sink, then releases the native flow and closes
     * the control socket. It is entered from stopPeer and stop with mScreenSenderLock already
     * held, which synchronized re-entry allows.
     */
    @Override
    public void releaseScreenSender() {
        Log.d(TAG, "releaseScreenSender start");
        synchronized (mScreenSenderLock) {
            if (mFlowPtr == 0) {
                Log.d(TAG, "screen sender not start yet!");
                Log.d(TAG, "releaseScreenSender end");
                return;
            }
            for (String peerIp : mSinkIpSet) {
                pauseSourceFlow(mFlowPtr, peerIp);
            }

            stopCapture();
            // Capture is stopped before the texture reference is dropped.
            mSurfaceTexture = null;
            for (String peerIp : mSinkIpSet) {
                stopSourceFlow(mFlowPtr, peerIp);
            }
            releaseFlow(mFlowPtr);
            // Zero marks no flow, so the next sink start builds a new one.
            mFlowPtr = 0;
            mSinkIpSet.clear();

            // Closing the socket also ends a blocked accept in the event-control thread.
            closeEventController();
        }

        Log.d(TAG, "releaseScreenSender end");
    }

    /**
     * Safe to call repeatedly because the field is nulled after closing.
     */
    private void closeEventController() {
        if (mServerSocketForBackControl != null) {
            try {
                mServerSocketForBackControl.close();
            } catch (IOException e) {
                Log.e(TAG, " close server socket error");
            }
            mServerSocketForBackControl = null;
        }
    }

    public synchronized void stop() {
        Log.d(TAG, "ScreenSource stop");
        if (!mStarted) {
            Log.e(TAG, "ScreenSource not start yet", new Throwable());
            return;
        }
        // Cleared before teardown so stopPeer calls arriving afterwards return at their mStarted
        // check.
        mStarted = false;
        synchronized (mScreenSenderLock) {
            releaseScreenSender();
            // The sender is released before the RTSP server is stopped, both under the sender
            // lock.
            stopRtspServer();
        }
        // The keep-alive release is built, but the app controller service is not registered
        AppControllerClient.getInstance(mContext);
        new Bundle().putBoolean("keepAlive", false);
        android.util.Log.d("appcontroller", "AppControllerService has not registered");
        Log.d(TAG, "ScreenSource stop finish");
    }

    /**
     * Passed to the native RTSP server as the entry point for sink events; each method forwards to
     * the matching private handler, keyed by sink IP except onStart.
     */
    public final class RtspServerListener {
        private RtspServerListener() {}

        public void onError(int errorCode) {
            Log.e(TAG, "onError:" + errorCode);
        }

        public void onStart(SinkInfo sinkInfo) {
            startScreenSender(sinkInfo);
        }

        public void onPause(String sinkIp) {
            pauseScreenSender(sinkIp);
        }

        public void onResume(String sinkIp) {
            resumeScreenSender(sinkIp);
        }

        public void onStop(String sinkIp) {
            stopPeer(sinkIp);
        }
    }

    /**
     * Returns false on failure, which start() reports as error 69893.
     */
    private native boolean startRtspServer(RtspServerListener listener, SinkInfo SinkInfo,
        int eventControllerPort, int audioSampleRate, boolean useHevc);

    private native void startSourceFlow(long flowPtr, String sinkIp, int sinkVideoPort,
        int sinkAudioPort);

    private native void stopSourceFlow(long flowPtr, String sinkIp);

    private native void stopRtspServer();

    /**
     * Returns the native handle stored in mFlowPtr; this class treats 0 as no flow.
     */
    private native long createScreenSourceFlow(int width, int height, int fps,
        boolean supportAudioCaptrue, boolean supportHighProfile, String protocol, boolean useHevc);

    private native void buildSourceFlow(long flowPtr, String sinkIp);

    private native void pauseSourceFlow(long flowPtr, String sinkIp);

    private native void resumeSourceFlow(long flowPtr, String sinkIp);
}
