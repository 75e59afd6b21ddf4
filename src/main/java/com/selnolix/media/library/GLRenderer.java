/*
 * Java wrapper for a native GL renderer whose handle, mNativePtr, is created in the constructor
 * and freed by release, separate from the inherited mFlowPtr. Frames come in through a lazily
 * created SurfaceTexture bound to the renderer's GL texture, and each frame-available event is
 * passed to native code. The output target is set with setSurface and setSurfaceSize, and the
 * other setters forward image adjustments such as brightness, contrast, crop, color temperature,
 * tint and corner radius unchanged with the handle. The public methods, release excepted, pass
 * mNativePtr without checking it.
 */
package com.selnolix.media.library;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

@SuppressWarnings("JavaJniMissingFunction")
public class GLRenderer extends Flow {
    private static final String TAG = "Renderer";
    /**
     * 4x4 texture transform filled by refreshSurfaceTexture.
     */
    private float[] videoTextureTransform;
    private SurfaceTexture mSurfaceTexture;
    private long mNativePtr = 0L;

    public GLRenderer(Context context) {
        super(context);
        videoTextureTransform = new float[16];
        // The handle lives until release sets it back to 0.
        mNativePtr = createGLRenderer();
    }

    public void clearWithColor(float r, float g, float b, float a) {
        clearWithColor(mNativePtr, r, g, b, a);
    }

    public int[] getPixels() {
        return getPixels(mNativePtr);
    }

    /**
     * Created once per renderer; unlike the capture source, no default buffer size is set here.
     */
    public SurfaceTexture getSurfaceTexture() {
        if (mSurfaceTexture == null) {
            mSurfaceTexture = new SurfaceTexture(getGLTexture(mNativePtr));
            // The lambda reads mNativePtr each time a frame arrives rather than holding a copy.
            mSurfaceTexture.setOnFrameAvailableListener(subSt -> onFrameAvailable(mNativePtr));
        }
        return mSurfaceTexture;
    }

    /**
     * Throws if getSurfaceTexture was never called; as with any SurfaceTexture, it must run on the
     * thread that owns the texture's GL context.
     */
    public void refreshSurfaceTexture() {
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(videoTextureTransform);
    }

    public void release() {
        if (mSurfaceTexture != null) {
            // The listener is removed and the texture released before the native renderer is
            // freed, and zeroed fields make a second release do nothing.
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mNativePtr != 0L) {
            releaseGLRenderer(mNativePtr);
            mNativePtr = 0L;
        }
    }

    public void setBrightness(float brightness) {
        setBrightness(mNativePtr, brightness);
    }

    public void setContrast(float contrast) {
        setContrast(mNativePtr, contrast);
    }

    public void setCrop(int left, int top, int right, int bottom) {
        setCrop(mNativePtr, left, top, right, bottom);
    }

    public void setFrameSize(int width, int height) {
        setFrameSize(mNativePtr, width, height);
    }

    public void setRoundedCornersRadius(int cornersRadius) {
        setRoundedCornersRadius(mNativePtr, cornersRadius);
    }

    public void setSaturation(float saturation) {
        setSaturation(mNativePtr, saturation);
    }

    public void setSharpen(float sharpen) {
        setSharpen(mNativePtr, sharpen);
    }

    public void setSurface(Surface surface) {
        setSurface(mNativePtr, surface);
    }

    public void setSurfaceSize(int width, int height) {
        setSurfaceSize(mNativePtr, width, height);
    }

    public void setTemperature(float temperature) {
        setTemperature(mNativePtr, temperature);
    }

    public void setTint(float tint) {
        setTint(mNativePtr, tint);
    }

    public void start() {
        startGLRenderer(mNativePtr);
    }

    public void stop() {
        stopGLRenderer(mNativePtr);
    }


    private native void clearWithColor(long nativePtr, float r, float g, float b, float a);

    private native long createGLRenderer();

    private native int getGLTexture(long nativePtr);

    private native int[] getPixels(long nativePtr);

    private native void onFrameAvailable(long nativePtr);

    /**
     * Public overload that takes the handle explicitly; the one-argument version passes
     * mNativePtr.
     */
    public native void setRoundedCornersRadius(long nativePtr, int cornersRadius);

    private native void releaseGLRenderer(long nativePtr);

    private native void setBrightness(long nativePtr, float brightness);

    private native void setContrast(long nativePtr, float contrast);

    private native void setCrop(long nativePtr, int left, int top, int right, int bottom);

    private native void setFrameSize(long nativePtr, int frameWidth, int frameHeight);

    private native void setSaturation(long nativePtr, float saturation);

    private native void setSharpen(long nativePtr, float sharpen);

    private native void setSurface(long nativePtr, Surface surface);

    private native void setSurfaceSize(long nativePtr, int surfaceWidth, int surfaceHeight);

    private native void setTemperature(long nativePtr, float temperature);

    private native void setTint(long nativePtr, float tint);

    private native void startGLRenderer(long nativePtr);

    private native void stopGLRenderer(long nativePtr);
}
