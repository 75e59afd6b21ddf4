package com.selnolix.media.library;

/**
 * Events of a player flow ({@link ScreenSink}, {@link P2PScreenSink}). Info 7000 means the stream
 * is ready.
 */
public abstract class PlayerListener {
    public static final int INFO_STREAM_READY = 7000;

    public void onPrepared() {
    }

    public void onError(int errorCode) {
    }

    public void onInfo(int infoCode) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }

    public void onFirstFrameRendered() {
    }
}
