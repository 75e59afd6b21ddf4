package com.selnolix.media.library;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * KKMedia 库的入口类
 * 此类为单例，唯一的实例通过{@link #INSTANCE}获取
 */
public enum KKMediaLibrary {
    /**
     * An enum constant gives exactly one instance, created by the JVM.
     */
    @SuppressLint("StaticFieldLeak") INSTANCE;

    private static final String TAG = "KKMediaLibrary";

    /**
     * 获取当前SDK的版本号
     *
     * @return 版本号
     */
    public String getSdkVersion() {
        // Same string that Flow logs in its constructor, so update both together.
        return "2.0.36";
    }

    /**
     * 初始化KKMediaLibrary
     *
     * @param context 应用的application context
     */
    public void init(Context context) {
    }

    /**
     * 设置日志处理接口
     *
     * @param logHandler 外部设置的日志处理资源
     */
    public void setLogHandler(LogHandler logHandler) {
        // The Java and native layers are handed the same handler, so logs from both go through it.
        Log.setLogHandler(logHandler);
        nativeSetLogHandler(logHandler);
    }

    /**
     * 开始HDCP服务
     *
     * @param type 服务类型
     * @return 服务开启结果
     */
    public int startHdcpServer(int type) {
        // Returns the native result unchanged.
        return nativeStartHdcpServer(type);
    }

    /**
     * 停止HDCP服务
     */
    public void stopHdcpServer() {
        nativeStopHdcpServer();
    }

    /**
     * 设置日志处理接口
     *
     * @param logHandler 外部设置的日志处理类
     */
    private static native void nativeSetLogHandler(LogHandler logHandler);

    private native int nativeStartHdcpServer(int type);

    private native void nativeStopHdcpServer();
}
