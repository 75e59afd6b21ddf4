/*
 * Static front for logging that forwards each call to one installed ISDKLogger and silently drops
 * messages while none is set.
 */
package com.selnolix.yimultiscreenserver.sdk.util;

public class SDKLog {

    private static ISDKLogger impl;


    public static void i(String tag, String msg) {
        if (impl == null) {
            return;
        }
        impl.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (impl == null) {
            return;
        }
        impl.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (impl == null) {
            return;
        }
        impl.d(tag, msg);
    }

    /**
     * Replaces the global sink; passing null turns all logging off.
     */
    public static void setImpl(ISDKLogger impl) {
        SDKLog.impl = impl;
    }

}
