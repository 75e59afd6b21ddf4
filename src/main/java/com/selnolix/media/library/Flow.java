package com.selnolix.media.library;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Base wrapper around a native flow addressed by mFlowPtr. The natives take the pointer
 * explicitly.
 */
public class Flow {

    public Flow(Context context) {
        mContext = context;
        // Hands the asset manager to native code at construction, before any flow call.
        setAssetManager(context.getAssets());
        Log.d("KKMediaLibrary", "sdk version = 2.0.36");
    }

    protected Context mContext;
    /**
     * 0 means no native flow is attached.
     */
    protected long mFlowPtr = 0;

    private native void setAssetManager(AssetManager assetManager);

    /**
     * 暂停整条Flow 调用后媒体管理器内部所有节点全部暂停
     *
     * @param flowPtr 底层数据
     */
    public native void pauseFlow(long flowPtr);

    /**
     * 释放Flow相关的所有数据
     *
     * @param flowPtr 底层数据
     */
    public native void releaseFlow(long flowPtr);

    /**
     * 恢复整条Flow
     *
     * @param flowPtr 底层数据
     */
    public native void resumeFlow(long flowPtr);

    /**
     * 开始整条Flow 调用后媒体管理器内部所有节点全部开始
     *
     * @param flowPtr 底层数据
     * @return 成功和失败
     */
    public native boolean startFlow(long flowPtr);

    /**
     * 停止整条Flow 调用后媒体管理器内部所有节点全部停止
     *
     * @param flowPtr 底层数据
     */
    public native void stopFlow(long flowPtr);

}
