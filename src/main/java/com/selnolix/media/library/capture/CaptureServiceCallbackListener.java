package com.selnolix.media.library.capture;

import com.selnolix.media.library.Orientation;

/**
 * Events of the screen capture that a source flow reacts to.
 */
public interface CaptureServiceCallbackListener {
    void onMediaProjectionStopped();

    void onScreenOrientationChanged(Orientation orientation);
}
