package com.selnolix.media.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Player (receiving) side of a flow: renders into a Surface. Native callbacks reach
 * mInnerPlayerListener and are posted to the main thread for the outer listener.
 */
public abstract class BasePlayerFlow extends Flow {

    private final String mTag;
    protected Surface mRenderSurface;
    protected boolean mEnableGL = false;
    /**
     * Set by start() while a display holder has no surface yet; the surfaceCreated callback then
     * runs start() again.
     */
    protected boolean mWaitSurfaceCreatedToStart = false;
    private SurfaceHolder mSurfaceHolder;
    private PlayerListener mPlayerListener;
    private int mVideoWidth;
    private int mVideoHeight;
    final Handler mHandler = new Handler(Looper.getMainLooper());

    protected final PlayerListener mInnerPlayerListener = new PlayerListener() {
        @Override
        public void onPrepared() {
            mHandler.post(() -> {
                if (mPlayerListener != null) {
                    mPlayerListener.onPrepared();
                }
            });
        }

        @Override
        public void onError(int errorCode) {
            mHandler.post(() -> {
                if (mPlayerListener != null) {
                    mPlayerListener.onError(errorCode);
                }
            });
        }

        @Override
        public void onInfo(int infoCode) {
            mHandler.post(() -> {
                if (mPlayerListener != null) {
                    mPlayerListener.onInfo(infoCode);
                }
            });
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            mHandler.post(() -> {
                if (mPlayerListener != null) {
                    mPlayerListener.onVideoSizeChanged(width, height);
                }
            });
        }

        @Override
        public void onFirstFrameRendered() {
            mHandler.post(() -> {
                if (mPlayerListener != null) {
                    mPlayerListener.onFirstFrameRendered();
                }
            });
        }
    };

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(mTag, "surfaceCreated");
            mRenderSurface = holder.getSurface();
            if (mWaitSurfaceCreatedToStart) {
                mWaitSurfaceCreatedToStart = false;
                start();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(mTag, "surfaceDestroyed");
            mRenderSurface = null;
        }
    };

    public BasePlayerFlow(Context context, String tag) {
        super(context);
        mTag = tag;
    }

    public abstract long createFlow();

    public void setPlayerListener(PlayerListener listener) {
        mPlayerListener = listener;
    }

    public void setSurface(Surface surface) {
        mRenderSurface = surface;
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(mSurfaceCallback);
        }
        mSurfaceHolder = surfaceHolder;
        mRenderSurface = null;
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(mSurfaceCallback);
            Surface surface = surfaceHolder.getSurface();
            if (surface != null && surface.isValid()) {
                mRenderSurface = surface;
            }
        }
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Creates the native flow and starts it. Without a render surface the start waits for the
     * display's surfaceCreated.
     */
    public void start() {
        if (mRenderSurface == null && mSurfaceHolder != null) {
            Log.d(mTag, "start: wait for surface created");
            mWaitSurfaceCreatedToStart = true;
            return;
        }
        mWaitSurfaceCreatedToStart = false;
        if (mFlowPtr == 0) {
            mFlowPtr = createFlow();
        }
        if (mFlowPtr == 0) {
            Log.e(mTag, "start: create flow failed");
            mInnerPlayerListener.onError(-1);
            return;
        }
        setPlayerListener(mFlowPtr, mInnerPlayerListener);
        if (!startFlow(mFlowPtr)) {
            Log.e(mTag, "start: start flow failed");
            mInnerPlayerListener.onError(-1);
        }
    }

    public void stop() {
        mWaitSurfaceCreatedToStart = false;
        if (mFlowPtr != 0) {
            stopFlow(mFlowPtr);
        }
    }

    public void pause() {
        if (mFlowPtr != 0) {
            pauseFlow(mFlowPtr);
        }
    }

    public void resume(Surface surface) {
        setSurface(surface);
        if (mFlowPtr != 0) {
            setFlowSurface(mFlowPtr, surface);
            resumeFlow(mFlowPtr);
        }
    }

    public void release() {
        if (mFlowPtr != 0) {
            releaseFlow(mFlowPtr);
            mFlowPtr = 0;
        }
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(mSurfaceCallback);
            mSurfaceHolder = null;
        }
        mRenderSurface = null;
    }

    /**
     * Binds the native flow's player events to the Java listener.
     */
    private native void setPlayerListener(long flowPtr, PlayerListener listener);

    private native void setFlowSurface(long flowPtr, Surface surface);
}
