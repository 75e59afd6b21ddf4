package com.selnolix.media.library.event;

import android.content.Context;

import com.selnolix.media.library.DeviceInfo;
import com.selnolix.media.library.Log;

import java.io.IOException;

/**
 * Reads the control events a sink sends back over a {@link DroidConnection}. An app without the
 * system uid can't inject input, so the events are logged against the current video size.
 */
public class EventController {
    private static final String TAG = "EventController";
    private final DroidConnection mConnection;
    private volatile boolean mStopped;
    private int mVideoWidth;
    private int mVideoHeight;

    public EventController(Context context, DroidConnection connection) {
        mConnection = connection;
        updateScreenVideoInfo(context);
    }

    public void updateScreenVideoInfo(Context context) {
        DeviceInfo.VideoInfo videoInfo = DeviceInfo.getVideoInfo(context);
        mVideoWidth = videoInfo.getWidth();
        mVideoHeight = videoInfo.getHeight();
    }

    public void controlLoop() throws IOException {
        try {
            while (!mStopped) {
                int value = mConnection.readInt();
                Log.d(TAG, "control event " + value + " (video " + mVideoWidth + "x" + mVideoHeight + ")");
            }
        } finally {
            mConnection.close();
        }
    }

    public void stop() {
        mStopped = true;
        try {
            mConnection.close();
        } catch (IOException e) {
            Log.e(TAG, "close connection error");
        }
    }
}
