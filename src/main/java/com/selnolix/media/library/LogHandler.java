package com.selnolix.media.library;

/**
 * Receives the log lines of the Java and native layers of the media library.
 */
public interface LogHandler {
    /**
     * @param priority android.util.Log priority (DEBUG, INFO, WARN, ERROR)
     */
    void log(int priority, String tag, String msg);
}
