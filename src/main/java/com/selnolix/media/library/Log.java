package com.selnolix.media.library;

/**
 * Logging of the media library: goes to the handler set by
 * {@link KKMediaLibrary#setLogHandler(LogHandler)}, else to android.util.Log.
 */
public final class Log {
    private static volatile LogHandler sLogHandler;

    private Log() {
    }

    public static void setLogHandler(LogHandler logHandler) {
        sLogHandler = logHandler;
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(android.util.Log.ERROR, tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
    }

    private static void log(int priority, String tag, String msg) {
        LogHandler handler = sLogHandler;
        if (handler != null) {
            handler.log(priority, tag, msg);
        } else {
            android.util.Log.println(priority, tag, msg);
        }
    }
}
