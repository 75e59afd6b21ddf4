/*
 * Receiving side of a screen-mirroring session, built on a native RTSP client and a native player
 * flow. init creates the client for a peer address, and the client's onSetup callback fills in the
 * protocols, back-control port, media type and sample rate, then opens mSetupLatch. createFlow and
 * several getters wait on that latch for up to 200 ms. start runs the base player start,
 * optionally launches a thread that writes queued key and touch events to the peer over TCP, and
 * asks the client to stream into mFlowPtr. mState tracks the lifecycle and is read by the event
 * thread and sendTouchEvent.
 */
package com.selnolix.media.library;

import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ScreenSink extends BasePlayerFlow {
    private static final String TAG = "ScreenSink";
    /**
     * Filled by parseProtocol from the peer's setup string; copy-on-write, so callers holding the
     * list from getProtocolList can iterate while a new setup replaces its contents.
     */
    private final List<ProtocolType> mProtocolList = new CopyOnWriteArrayList<>();
    /**
     * Null before the first init, so sendTouchEvent refuses events until start sets START.
     */
    private SinkState mState;
    /**
     * Holds at most 64 pending events. When it is full (no control loop drains it), a new event
     * is dropped rather than blocking the sending thread.
     */
    private final BlockingQueue<byte[]> eventQueue =
            new ArrayBlockingQueue<>(64);
    /**
     * Callbacks from the native RTSP client; onSetup writes fields that other threads read after
     * waiting on mSetupLatch.
     */
    private final RtspClientListener mRtspClientListener = new RtspClientListener() {
        // Splits a slash-separated list: "srt/udp" gives [SRT, UDP], and any name not recognised
        // becomes UNKNOWN. Clearing first makes a later setup replace the list rather than append
        // to it.
        private void parseProtocol(String protoString) {
            String[] protoArray = protoString.split("/");
            mProtocolList.clear();
            for (String protocol : protoArray) {
                mProtocolList.add(ProtocolType.fromString(protocol));
            }
            Log.d(TAG, "mProtocolList: " + mProtocolList.toString());
        }

        @Override
        public void onSetup(String protoString, boolean supportBackControl, int backControlPort,
                            int videoMediaType, int audioSampleRate) {
            parseProtocol(protoString);
            mSupportBackControl = supportBackControl;
            mBackControlPort = backControlPort;
            mVideoMediaType = videoMediaType;
            mAudioSampleRate = audioSampleRate;
            // Counted down last, so a thread released from await sees every field above already
            // assigned.
            mSetupLatch.countDown();
        }

        @Override
        public void onError(int err) {
            mInnerPlayerListener.onError(err);
        }
    };
    private boolean mInited = false;
    /**
     * Native RTSP client handle; zero means no client exists.
     */
    private long mRTSPClientPtr = 0L;
    private DataOutputStream eventControlStream;
    private String mPeerIp;
    /**
     * Stays SRT until setProtocol picks a protocol the peer listed.
     */
    private ProtocolType mProtocol = ProtocolType.SRT;
    private boolean mSupportBackControl = false;
    private boolean mEnableBackControl = false;
    private int mBackControlPort = 0;
    private int mVideoMediaType = 0;
    /**
     * Kept when onSetup has not arrived before the 200 ms wait ends.
     */
    private int mAudioSampleRate = 48000;
    /**
     * Replaced by each init; waitForDESCRIBEData treats null as not initialised.
     */
    private CountDownLatch mSetupLatch = null;
    private Thread mEventControlThread = null;

    public ScreenSink(Context context) {
        super(context, TAG);
    }

    public static void runEventControl(ScreenSink screenSink) {
        screenSink.eventControlLoop();
    }

    private int getWifiFrequencyBand() {
        return DeviceInfo.getNetworkFrequencyBand(mContext);
    }

    /**
     * Connects to mPeerIp at the back-control port and writes each queued event as raw bytes. take
     * blocks, so the state check runs only after an event arrives. An interrupt from
     * stopEventControl ends the wait by throwing, and the catch ends the loop. Events taken while
     * paused are discarded, not resent.
     */
    private void eventControlLoop() {
        Socket socket = null;
        try {
            Log.d(TAG, "event control connect to server socket: " + mBackControlPort);
            socket = new Socket(mPeerIp, mBackControlPort);
            eventControlStream = new DataOutputStream(socket.getOutputStream());
            while (!(mState == SinkState.STOP || mState == SinkState.RELEASE || Thread.currentThread().isInterrupted())) {
                byte[] outputBuffer = eventQueue.take();
                if (mState != SinkState.PAUSE) {
                    Log.d(TAG, "write control event");
                    eventControlStream.write(outputBuffer,0,outputBuffer.length);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " Event controller stopped");
            // Runs for any exception, including a failed connect, and sets this thread's interrupt
            // flag before the socket is closed.
            Thread.currentThread().interrupt();
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Log.e(TAG,
                        " close socket error");
            }
        }
    }

    private void startEventControl() {
        Thread eventControlThread = new Thread(() -> runEventControl(ScreenSink.this), "sinkEventCtrl");
        eventControlThread.start();//发送控制事件
        mEventControlThread = eventControlThread;
    }

    private void stopEventControl() {
        if (mEventControlThread != null) {
            // The interrupt ends a blocked take; the loop's finally block then closes the socket.
            mEventControlThread.interrupt();
            mEventControlThread = null;
        }
    }

    /*
     * 由于RTSP和RTP存在一定的耦合性，所以ScreenSink的部分创建流程是异步的，需要等待RTSP的DESCRIBE请求返回数据。
     * 目前设置了阻塞超时时间为200ms，超时后不等待，后续调用可使用默认数据。
     */
    private void waitForDESCRIBEData() {
        Log.d(TAG, "waitForDESCRIBEData");
        if (mSetupLatch == null) {
            Log.e(TAG, "ScreenSink not inited yet, please call init first!");
            return;
        }
        try {
            if (!mSetupLatch.await(200, TimeUnit.MILLISECONDS)) {
                Log.e(TAG, "waitForDESCRIBEData timeout!Skip waiting for DESCRIBE data");
                // The latch has a count of one, so counting it down here opens it for good, and
                // later callers return at once instead of each waiting another 200 ms.
                mSetupLatch.countDown();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "waitForDESCRIBEData error", e);

            // 恢复中断状态
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public long createFlow() {
        // An invalid surface is only logged; creation goes on with it.
        if (mRenderSurface == null || !mRenderSurface.isValid()) {
            Log.e(TAG, "createFlow: mRenderSurface error " + mRenderSurface);
        }
        waitForDESCRIBEData();
        // The protocol is sent lowercase here ("srt"), while startStream receives the enum name
        // unchanged ("SRT").
        return createScreenSinkFlow(mRenderSurface,
                                    mProtocol.toString().toLowerCase(), mEnableGL,
                                    mVideoMediaType, mAudioSampleRate);
    }

    /**
     * Read only by start, so it must be set before start to take effect.
     */
    public void enableBackControl(boolean enable) {
        mEnableBackControl = enable;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ProtocolType> getProtocolList() {
        waitForDESCRIBEData();
        return mProtocolList;
    }

    public SinkState getState() {
        return mState;
    }

    public boolean getSupportBackControl() {
        waitForDESCRIBEData();
        return mSupportBackControl;
    }

    /**
     * Returns false if already initialised for the same address or if the native client cannot be
     * created. A different address releases the old client first. The new latch is assigned before
     * initRtspClient, so any onSetup from the new client counts down the new latch.
     */
    public synchronized boolean init(String peerIp) {
        Log.d(TAG, "ScreenSink init : peerIp = " + peerIp);
        if (mInited && mPeerIp.equals(peerIp)) {
            Log.e(TAG, "ScreenSink already inited", new Throwable());
            return false;
        }
        mSetupLatch = new CountDownLatch(1);
        if (mRTSPClientPtr != 0L) {
            releaseRtspClient(mRTSPClientPtr);
            mRTSPClientPtr = 0L;
            mInited = false;
        }
        mRTSPClientPtr = initRtspClient(peerIp, mRtspClientListener);
        // On this failure no client is held and mInited is false, while mPeerIp and mState keep
        // their old values.
        if (mRTSPClientPtr == 0L) {
            Log.e(TAG, "ScreenSink init failed!", new Throwable());
            return false;
        }
        mInited = true;
        mPeerIp = peerIp;
        mState = SinkState.INIT;
        Log.d(TAG, "ScreenSink init finish");
        return true;
    }

    @Override
    public synchronized void pause() {
        Log.d(TAG, "pause");
        if (mRTSPClientPtr == 0L) {
            Log.e(TAG, "mRTSPClientPtr == null");
            return;
        }
        // Pauses the stream before the base player; resume reverses that order.
        pauseStream(mRTSPClientPtr);
        super.pause();
        mState = SinkState.PAUSE;
    }

    @Override
    public synchronized void release() {
        Log.d(TAG, "ScreenSink release");
        if (mState == SinkState.RELEASE) {
            Log.e(TAG, "ScreenSink already release, please check your code!");
            return;
        }
        if (mRTSPClientPtr != 0L) {
            releaseRtspClient(mRTSPClientPtr);
            mRTSPClientPtr = 0L;
        }

        // With mInited cleared, start returns early until init runs again.
        mInited = false;
        mState = SinkState.RELEASE;
        // Setting RELEASE also lets the event loop exit after its next event.
        stopEventControl();
        Log.d(TAG, "ScreenSink release finish");
    }

    @Override
    public synchronized void resume(Surface surface) {
        Log.d(TAG, "resume");
        if (mRTSPClientPtr == 0L) {
            Log.e(TAG, "mRTSPClientPtr == null");
            return;
        }
        super.resume(surface);
        resumeStream(mRTSPClientPtr);
        mState = SinkState.RESUME;
    }

    /**
     * Packs keyCode as four big-endian bytes: 0x00000042 gives 00 00 00 42. Unlike sendTouchEvent,
     * it queues in any state. A zero-timeout offer returns at once, and its result is ignored, so
     * a full queue drops the event.
     */
    public void sendKeyEvent(int keyCode) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte)((0xFF000000 & keyCode) >> 24);
        bytes[1] = (byte)((0x00FF0000 & keyCode) >> 16);
        bytes[2] = (byte)((0x0000FF00 & keyCode) >> 8);
        bytes[3] = (byte)(0x000000FF & keyCode);
        try {
            eventQueue.offer(bytes, 0, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.d(TAG, "queue event error");
            Thread.currentThread().interrupt();
        }
    }

    public boolean sendTouchEvent(MotionEvent event, int viewWidth, int viewHeight) {
        if (mState != SinkState.START && mState != SinkState.RESUME) {
            Log.e(TAG, "ScreenSink's state is " + mState + ", can't send touch event");
            return false;
        }
        Log.d(TAG, "MotionEvent " + event.toString());
        int[] intArray = new int[4];
        intArray[0] = event.getAction();
        intArray[1] = event.getButtonState();
        // Scales view coordinates to video pixels in integer arithmetic: x = 540 in a 1080-wide
        // view with 1920-wide video gives 540 * 1920 / 1080 = 960. A zero viewWidth or viewHeight
        // throws ArithmeticException.
        int x = (int) event.getX();
        intArray[2] = x * getVideoWidth() / viewWidth;
        int y = (int) event.getY();
        intArray[3] = y * getVideoHeight() / viewHeight;

        // 创建一个字节数组用于存放这四个整数的二进制表示
        byte[] byteArray = new byte[intArray.length * 4];
        for (int i = 0; i < intArray.length; i++) {
            byteArray[i*4] = (byte)((0xFF000000 & intArray[i]) >> 24);
            byteArray[i*4+1] = (byte)((0x00FF0000 & intArray[i]) >> 16);
            byteArray[i*4+2] = (byte)((0x0000FF00 & intArray[i]) >> 8);
            byteArray[i*4+3] = (byte)(0x000000FF & intArray[i]);
        }

        try {
            // Returns true even when a full queue drops the event.
            eventQueue.offer(byteArray, 0, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.d(TAG, "put event error");
            Thread.currentThread().interrupt();
        }
        return  true;
    }

    public void setProtocol(ProtocolType protocol) {
        waitForDESCRIBEData();
        // An empty list, from no setup or a timed-out wait, keeps the current protocol.
        if (mProtocolList.isEmpty()) {
            Log.d(TAG, "protocol support list empty, use srt as default");
            return;
        }
        if (!mProtocolList.contains(protocol)) {
            Log.d(TAG, "setProto value error," + "unsupported proto: " + protocol);
            return;
        }
        mProtocol = protocol;
    }

    public synchronized void start(Surface surface) {
        Log.d(TAG, "ScreenSink start(Surface surface) : surface = " + surface);
        setSurface(surface);
        start();
    }

    public synchronized void start(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "ScreenSink start(SurfaceHolder surfaceHolder) : surfaceHolder = " + surfaceHolder);
        setDisplay(surfaceHolder);
        start();
    }

    @Override
    public synchronized void start() {
        Log.d(TAG, "ScreenSink start begin");
        if (!mInited) {
            Log.e(TAG, "ScreenSink not inited yet");
            return;
        }

        // While the base class waits for surface creation, start returns here without streaming or
        // the event thread, and mState is unchanged.
        super.start();
        if (mWaitSurfaceCreatedToStart) {
            Log.d(TAG, "mWaitSurfaceCreatedToStart true");
            return;
        }

        // The event thread starts before streaming begins.
        if (mEnableBackControl) {
            startEventControl();
        }
        startStream(mRTSPClientPtr, mFlowPtr, mProtocol.toString(),
                    getWifiFrequencyBand());
        mState = SinkState.START;
        Log.d(TAG, "ScreenSink start finish");
    }

    @Override
    public synchronized void stop() {
        if (mState == SinkState.STOP) {
            Log.e(TAG, "ScreenSink already stop, please check your code!");
            return;
        }

        Log.d(TAG, "ScreenSink stop");

        // Stops the base player, then the RTSP stream, then releases the base player. The RTSP
        // client stays allocated and mInited stays true, so start can run again without init;
        // release frees the client.
        super.stop();

        if (mRTSPClientPtr != 0L) {
            stopStream(mRTSPClientPtr);
        }

        super.release();

        mState = SinkState.STOP;
        stopEventControl();
        Log.d(TAG, "ScreenSink stop finish");
    }

    private native long createScreenSinkFlow(Surface surface, String protocol, boolean enableGL, int videoMediaType, int audioSampleRate);

    private native long initRtspClient(String peerIp, RtspClientListener listener);

    private native void pauseStream(long rtspClientPtr);

    private native void releaseRtspClient(long rtspClientPtr);

    private native void resumeStream(long rtspClientPtr);

    private native void startStream(long rtspClientPtr, long flowPtr, String protocol, int frequencyBand);

    private native void stopStream(long rtspClientPtr);

    public enum SinkState {
        INIT, START, STOP, PAUSE, RESUME, RELEASE
    }

    public enum ProtocolType {
        SRT, UDP, UNKNOWN;

        /**
         * Case-insensitive: "udp" gives UDP, and any other name gives UNKNOWN instead of throwing.
         */
        public static ProtocolType fromString(String proto) {
            switch (proto.toUpperCase()) {
                case "SRT":
                    return SRT;
                case "UDP":
                    return UDP;
                default:
                    return UNKNOWN;
            }
        }
    }

    public interface RtspClientListener {
        void onSetup(String protoString, boolean supportBackControl,
                     int backControlPort, int videoMediaType, int audioSampleRate);

        void onError(int err);
    }

}
