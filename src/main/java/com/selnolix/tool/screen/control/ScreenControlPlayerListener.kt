/*
 * Forwards sink player events to CoroutineHelper.listener as integers. It sends 1000 on prepare,
 * the raw code on error, INFO_STREAM_READY but no other info code, and 1001 after storing the new
 * video size in CoroutineHelper. With no listener set, events are only logged.
 */
package com.selnolix.tool.screen.control

import android.util.Log
import helper.CoroutineHelper
import com.selnolix.media.library.PlayerListener

class ScreenControlPlayerListener : PlayerListener() {
    override fun onPrepared() {
        Log.d("ScreenControlManager", "onPrepared")
        CoroutineHelper.listener?.onEvent(1000);
    }

    override fun onError(errorCode: Int) {
        Log.d("ScreenControlManager", "onError: $errorCode")
        CoroutineHelper.listener?.onEvent(errorCode);
    }

    override fun onInfo(infoCode: Int) {
        Log.d("ScreenControlManager", "onInfo: $infoCode")
        if (infoCode == PlayerListener.INFO_STREAM_READY) {
            CoroutineHelper.listener?.onEvent(PlayerListener.INFO_STREAM_READY)
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        Log.d("ScreenControlManager", "onVideoSizeChanged: ${width}, ${height}")
        // Stored before 1001 is sent so the callback can read the new size from CoroutineHelper.
        CoroutineHelper.videoWidth = width
        CoroutineHelper.videoHeight = height
        CoroutineHelper.listener?.onEvent(1001)
    }

    override fun onFirstFrameRendered() {
        Log.d("ScreenControlManager", "onFirstFrameRendered")
    }

}
