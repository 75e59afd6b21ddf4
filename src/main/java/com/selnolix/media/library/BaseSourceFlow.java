/*
 * Abstract screen-casting source that connects the system screen capture to the native pipeline
 * held in mFlowPtr. Captured frames go either straight to the native video encoder's input surface
 * or, with frame-rate control on, into a SurfaceTexture over a native GL texture whose frame
 * events are forwarded to native code. startCapture gives that surface to the CaptureManager
 * singleton, registers this object for its callbacks and mutes music; stopCapture undoes these
 * steps. Native listener events are reposted to the main thread before reaching the external
 * listener, and enableFrameRateControlIfNecessary only affects surfaces requested after it runs.
 */
package com.selnolix.media.library;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;

import com.selnolix.media.library.capture.CaptureManager;
import com.selnolix.media.library.capture.CaptureServiceCallbackListener;
import com.selnolix.media.library.event.EventController;

/**
 * 屏幕投射源抽象类，封装媒体管理器通用接口
 */
public abstract class BaseSourceFlow extends Flow implements CaptureServiceCallbackListener {

    private static final String TAG = "BaseSourceFlow";

    /**
     * True only above Android P (API 28); together with muteWhenStartCast it gates both mute and
     * unmute.
     */
    protected final boolean supportAudioCapture = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    private boolean muteWhenStartCast = true;

    /**
     * Music stream volume saved by mute and written back by unmute.
     */
    private int mOriginVolume;

    /**
     * Created lazily by getInputSurfaceTexture and reused, so every Surface made from it shares
     * one texture.
     */
    protected SurfaceTexture mSurfaceTexture;

    /**
     * Stays false until enableFrameRateControlIfNecessary runs, so by default getInputSurface
     * returns the encoder's own input surface.
     */
    private boolean mEnableFrameRateControl = false;

    /**
     * External listener; it may be null and is read only inside runnables posted to the main
     * thread.
     */
    SourceListener mSourceListener;

    /**
     * 将底层回调切换到主线程后转发给外部监听器
     */
    protected final SourceListener mInnerSourceListener = new SourceListener() {
        @Override
        public void onError(int errorCode) {
            // The null check runs when the runnable executes, not when the event arrives, so a
            // listener cleared in between gets nothing.
            mHandler.post(() -> {
                if (mSourceListener != null) {
                    mSourceListener.onError(errorCode);
                }
            });
        }

        @Override
        public void onInfo(int info) {
            mHandler.post(() -> {
                if (mSourceListener != null) {
                    mSourceListener.onInfo(info);
                }
            });
        }

        @Override
        public void onStartCapture() {
            mHandler.post(() -> {
                if (mSourceListener != null) {
                    mSourceListener.onStartCapture();
                }
            });
        }

        @Override
        public void onStopCapture() {
            mHandler.post(() -> {
                if (mSourceListener != null) {
                    mSourceListener.onStopCapture();
                }
            });
        }
    };
    protected EventController mEventController;
    final Handler mHandler = new Handler(Looper.getMainLooper());
    private final float[] mVideoTextureTransform = new float[16];

    /**
     * 构造父类{@link Flow}
     *
     * @param context 上下文
     */
    public BaseSourceFlow(Context context) {
        super(context);
    }

    /**
     * Enables GL frame-rate control only when the default display refreshes at 70 Hz or less: 60
     * Hz gives true, while 90 or 120 Hz gives false.
     */
    public void enableFrameRateControlIfNecessary() {
        DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        float refreshRate = display.getRefreshRate();
        if (refreshRate > 70) {
            Log.e(TAG, "refreshRate: " + refreshRate + ", don't enable opengl frame rate control!");
            mEnableFrameRateControl = false;
        } else {
            mEnableFrameRateControl = true;
        }
        // The native side gets the same flag that getInputSurface later uses to pick its path.
        enableFrameRateControl(mFlowPtr, mEnableFrameRateControl);
    }

    /**
     * 获取打开一个获取桌面录屏的surface
     *
     * @return 录屏Surface数据
     */
    public Surface getInputSurface() {
        // Each call with frame control on wraps the shared SurfaceTexture in a new Surface.
        if (mEnableFrameRateControl) {
            return new Surface(getInputSurfaceTexture());
        }
        return getVideoEncoderInputSurface(mFlowPtr);
    }

    public SurfaceTexture getInputSurfaceTexture() {
        if (mSurfaceTexture == null) {
            mSurfaceTexture = new SurfaceTexture(getGLTexture(mFlowPtr));
            // The buffer size is taken from the encode size at creation;
            // onScreenOrientationChanged resizes it later.
            mSurfaceTexture.setDefaultBufferSize(
                    DeviceInfo.getVideoInfo(mContext).getWidth(), DeviceInfo.getVideoInfo(mContext).getHeight());
            // Each captured frame goes through onFrameAvailable to the native pipeline.
            mSurfaceTexture.setOnFrameAvailableListener(st -> onTextureFrameAvailable(st));
        }
        return mSurfaceTexture;
    }

    private void onTextureFrameAvailable(SurfaceTexture st) {
        onFrameAvailable();
    }

    public void mute() {
        if (supportAudioCapture && muteWhenStartCast) {
            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mOriginVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Flag 0 changes the volume without showing any volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            Log.d(TAG, "mute mOriginVolume = " + mOriginVolume);
        }
    }

    public void onFrameAvailable() {
        // A zero handle means no native pipeline is bound, so the frame event is dropped.
        if (mFlowPtr != 0)
            nativeOnFrameAvailable(mFlowPtr);
    }

    public abstract void releaseScreenSender();

    @Override
    public void onMediaProjectionStopped() {
        Log.d(TAG, "onMediaProjectionStopped: ");
        releaseScreenSender();
    }

    @Override
    public void onScreenOrientationChanged(Orientation orientation) {
        // The virtual display surface is cleared before the sizes change and set again at the end
        // with a surface of the new size.
        CaptureManager.getInstance(mContext).setVirtualDisplaySurface(null);
        DeviceInfo.VideoInfo videoInfo = DeviceInfo.getVideoInfo(mContext);
        Log.d(TAG, "onScreenOrientationChanged, videoWidth = " + videoInfo.getWidth()
                + ", videoHeight = " + videoInfo.getHeight());
        onScreenOrientationChanged(mFlowPtr, videoInfo.getWidth(), videoInfo.getHeight());
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setDefaultBufferSize(videoInfo.getWidth(), videoInfo.getHeight());
        }
        if (mEventController != null) {
            mEventController.updateScreenVideoInfo(mContext);
        }
        // With frame control on, this is a new Surface over the texture just resized.
        CaptureManager.getInstance(mContext).setVirtualDisplaySurface(getInputSurface());
    }

    /**
     * 更新SurfaceTexture的内容
     */
    public void refreshSurfaceTexture() {
        // Throws if getInputSurfaceTexture was never called; as with any SurfaceTexture, it must
        // run on the thread that owns the GL context of the texture.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mVideoTextureTransform);
    }

    /**
     * 使能动态延迟
     *
     * @param enable 是否使能
     */
    public native void enableDynamicLatency(long flowPtr, boolean enable);

    /**
     * 使能投屏静音模式
     *
     * @param muteWhenStartCast true是投屏静音
     */
    public void setMuteWhenStartCast(boolean muteWhenStartCast) {
        Log.d(TAG, "setMuteWhenStartCast = " + muteWhenStartCast);
        this.muteWhenStartCast = muteWhenStartCast;
    }

    /**
     * 当前屏幕方向变化,立即刷新视频封装层宽高
     *
     * @param flowPtr    底层数据
     * @param videoWidth 视频宽度
     * @param videoHeight 视频高度
     */
    public native void onScreenOrientationChanged(long flowPtr, int videoWidth, int videoHeight);

    /**
     * 设置底层行为状态提示的监听器
     *
     * @param listener 监听器的Java对象
     */
    public void setSourceListener(SourceListener listener) {
        this.mSourceListener = listener;
    }

    /**
     * 开始投射桌面
     */
    public void startCapture() {
        // onStartCapture is reported only when CaptureManager accepts the surface, yet the
        // callback registration and mute run in either case.
        if (CaptureManager.getInstance(mContext).startCapture(getInputSurface(), mFlowPtr)) {
            mInnerSourceListener.onStartCapture();
        }
        CaptureManager.getInstance(mContext).setCaptureServiceCallbackListener(this);
        mute();
    }

    /**
     * 停止投射桌面
     */
    public void stopCapture() {
        // The callback listener is cleared first; onStopCapture and unmute then run whether or not
        // capture was active.
        CaptureManager.getInstance(mContext).setCaptureServiceCallbackListener(null);
        CaptureManager.getInstance(mContext).stopCapture();
        mInnerSourceListener.onStopCapture();
        unmute();
    }

    public void unmute() {
        if (supportAudioCapture && muteWhenStartCast) {
            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.d(TAG, "unmute curVolume = " + curVolume);
            // Volume is restored only if it is still 0: saved 8 and now 0 gives 8, but a user-set
            // 5 stays 5.
            if (curVolume == 0) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginVolume, 0);
            }
        }
    }


    private native void nativeOnFrameAvailable(long flowPtr);

    private native void enableFrameRateControl(long flowPtr, boolean enable);

    private native Surface getVideoEncoderInputSurface(long flowPtr);

    private native int getGLTexture(long flowPtr);

    /**
     * 绑定底层数据和Java层监听类
     *
     * @param flowPtr  底层数据
     * @param listener 设置的监听类
     */
    public native void setSourceListener(long flowPtr, SourceListener listener);
}
