/*
 * Acts as a playback-listener event, an iteration-finished event and a capture-permission
 * callback. Which casts apply depends on the method called, and for invoke also on variant.
 * Permission handling hands the granted projection to ScreenShareManager.startRemoteMirror.
 */
package app.screenshare

import android.content.Context
import android.content.Intent
import com.google.android.exoplayer2.h1_2
import com.selnolix.media.library.capture.CaptureManager
import com.selnolix.tool.R
import com.selnolix.tool.screen.share.ScreenShareManager
import playerutil.FlagSet
import playerutil.ListenerSet
import source.MediaLoadData
import util.ToastUtils

class ScreenShareStartCallback(val owner: Any, val argument: Any, val variant: Int) : ListenerSet.Event<PlaybackListener>, ListenerSet.IterationFinishedEvent<PlaybackListener>, CaptureManager.CapturePermissionCallback {

    /**
     * Here owner must be a PlaybackEventCollector. Its eventTimes are wrapped with the flag set
     * into one Events object for the listener.
     */
    override fun onIterationFinished(viewModel: PlaybackListener, result: FlagSet) {
        val self = owner as PlaybackEventCollector
        val routerGate = argument as h1_2
        viewModel.onEvents(routerGate, PlaybackListener.Events(result, self.eventTimes))
    }

    override fun invoke(viewModel: PlaybackListener) {
        // Only variant 2 delivers a callback. Every other value just reads the listener's class
        // and does nothing.
        when (variant) {
            0 -> viewModel.javaClass
            2 -> {
                val eventTime = owner as PlaybackListener.EventTime
                val mediaLoadData = argument as MediaLoadData
                viewModel.onMediaLoadData(eventTime, mediaLoadData)
            }
            else -> viewModel.javaClass
        }
    }

    override fun onPermissionGranted(isGranted: Boolean, mediaProjection: Intent?) {
        val self = owner as ScreenShareManager
        val context = argument as Context
        self.permissionPending = isGranted
        if (isGranted) {
            self.mediaProjectionIntent = mediaProjection
            // The intent is force-unwrapped, so a grant with a null intent throws
            // NullPointerException.
            self.startRemoteMirror(context, mediaProjection!!)
        } else {
            ToastUtils.show(context, R.string.msg_no_screen_record_permission_fail)
        }
    }
}
