package com.selnolix.media.library;

/**
 * Events of a screen source flow (capture started/stopped, info and error codes).
 */
public abstract class SourceListener {
    public abstract void onError(int errorCode);

    public abstract void onInfo(int info);

    public abstract void onStartCapture();

    public abstract void onStopCapture();
}
