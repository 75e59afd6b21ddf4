/*
 * Forwards sink player events to CoroutineHelper.listener as ScreenControlPlayerListener does:
 * 1000 on prepare, the raw error code, and 1001 after storing the video size. Unlike that class,
 * it only logs info codes, so INFO_STREAM_READY never reaches the callback.
 */
package com.selnolix.tool.screen.control

import android.util.Log
import helper.CoroutineHelper
import com.selnolix.media.library.PlayerListener

class SimplePlayerListener : PlayerListener() {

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
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        Log.d("ScreenControlManager", "onVideoSizeChanged: ${width}, ${height}")
        CoroutineHelper.videoWidth = width
        CoroutineHelper.videoHeight = height
        CoroutineHelper.listener?.onEvent(1001)
    }

    override fun onFirstFrameRendered() {
        Log.d("ScreenControlManager", "onFirstFrameRendered")
    }

}
