/*
 * Handles three unrelated callbacks, and each one reads its two constructor values as different
 * types. As a track-info factory, create sizes each video format against the viewport taken from
 * the selector parameters. It finds the smallest format that nearly fills the viewport and marks
 * every track at or below that pixel count. The empty invoke handles playback-listener events.
 * onPermissionGranted starts a local screen share on a ScreenShareManager once capture permission
 * is granted.
 */
package app.screenshare

import android.content.Context
import android.content.Intent
import android.graphics.Point
import app.remote2.DataSender
import app.remote2.ServiceHub
import com.google.android.exoplayer2.m0_2
import com.google.common.collect.a0_2
import com.selnolix.media.library.ScreenSource
import com.selnolix.media.library.capture.CaptureManager
import com.selnolix.tool.R
import com.selnolix.tool.screen.share.CommandCallback
import com.selnolix.tool.screen.share.LoggingSourceListener
import com.selnolix.tool.screen.share.ScreenShareManager
import playerutil.ListenerSet
import source.TrackGroup
import trackselection.PlayerTrackSelector
import util.ToastUtils

class LocalScreenShareCallback(val owner: Any, val argument: Any): ListenerSet.Event<PlaybackListener>, PlayerTrackSelector.TrackInfo.Factory<PlayerTrackSelector.VideoTrackInfo>, CaptureManager.CapturePermissionCallback {

    /**
     * Runs in two passes: the first finds the pixel limit from the viewport, and the second builds
     * one VideoTrackInfo per track, in track order, with that limit applied. Here owner must be
     * the selector Parameters, and argument must be an IntArray indexed by trackGroupIndex. A
     * wrong type throws ClassCastException.
     */
    override fun create(trackGroupIndex: Int, trackGroupArray: TrackGroup, tracks: IntArray): a0_2<PlayerTrackSelector.VideoTrackInfo> {
        val parameters = owner as PlayerTrackSelector.Parameters
        val row = argument as IntArray
        val rowIndex = row[trackGroupIndex]
        // When true, a format whose orientation differs from the viewport's is measured against
        // the rotated viewport.
        val allowOverlap = parameters.viewportOrientationMayChange

        val viewportWidth = parameters.viewportWidth
        val viewportHeight = parameters.viewportHeight
        // Int.MAX_VALUE means no limit, which is kept when either viewport side is unbounded or no
        // format qualifies.
        var maxPixelsWithinViewport = Int.MAX_VALUE
        if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
            for (trackIndex in 0 until trackGroupArray.length) {
                val format: m0_2 = trackGroupArray.formats[trackIndex]
                val width = format.B
                val height = format.C
                if (width > 0 && height > 0) {
                    // The swap happens only when the format and viewport orientations differ. For
                    // example, a 1080x1920 format in a 1280x720 viewport is measured against
                    // 720x1280.
                    val candidateViewportWidth = if (allowOverlap && width > height != viewportWidth > viewportHeight) viewportHeight else viewportWidth
                    val candidateViewportHeight = if (allowOverlap && width > height != viewportWidth > viewportHeight) viewportWidth else viewportHeight
                    // Largest size with the format's aspect ratio that fits into the viewport
                    val maxVideoSizeInViewport = if (width * candidateViewportHeight >= height * candidateViewportWidth) {
                        // Rounds the derived side up. For 1920x1080 in 1280x720: 1920*720 >=
                        // 1080*1280, so y = (1080*1280+1919)/1920 = 720, giving (1280, 720).
                        Point(candidateViewportWidth, (height * candidateViewportWidth + width - 1) / width)
                    } else {
                        Point((width * candidateViewportHeight + height - 1) / height, candidateViewportHeight)
                    }
                    val pixelCount = width * height
                    // Allows formats slightly under the fitted size: 1920x1080 passes against
                    // 1280x720, since 1920 >= 1254 and 1080 >= 705. The smallest passing pixel
                    // count wins.
                    if (width >= (maxVideoSizeInViewport.x * 0.98f).toInt() && height >= (maxVideoSizeInViewport.y * 0.98f).toInt() && pixelCount < maxPixelsWithinViewport) {
                        maxPixelsWithinViewport = pixelCount
                    }
                }
            }
        }
        val trackGroupTrackSelections = a0_2.builder<PlayerTrackSelector.VideoTrackInfo>()
        for (trackIndex in 0 until trackGroupArray.length) {
            val format = trackGroupArray.formats[trackIndex]
            // A side of -1 gives pixel count -1. Such a track passes only when no limit was found.
            val pixelCount = if (format.B != -1 && format.C != -1) format.B * format.C else -1
            val isWithinMaxPixelsWithinViewport = maxPixelsWithinViewport == Int.MAX_VALUE || (pixelCount != -1 && pixelCount <= maxPixelsWithinViewport)
            val trackScore = tracks[trackIndex]
            val h = PlayerTrackSelector.VideoTrackInfo(trackGroupIndex, trackGroupArray, trackIndex, parameters, trackScore, rowIndex, isWithinMaxPixelsWithinViewport)
            trackGroupTrackSelections.c(h)
        }
        return trackGroupTrackSelections.f()
    }

    /**
     * Does nothing for any listener.
     */
    override fun invoke(viewModel: PlaybackListener) {
    }

    override fun onPermissionGranted(isGranted: Boolean, mediaProjection: Intent?) {
        val self = owner as ScreenShareManager
        val context = argument as Context
        // Set to the permission result in both branches, before anything is started.
        self.permissionPending = isGranted
        if (isGranted) {
            self.protocol = "local"
            // An existing ScreenSource is kept, so repeated grants do not create or start a second
            // source.
            if (self.screenSource == null) {
                self.screenSource = ScreenSource(context)
                self.screenSource!!.setSourceListener(LoggingSourceListener(context, self))
                self.screenSource!!.start()
            }
            // Registers the command handler under this key. Any handler already stored under the
            // same key is replaced if the map's put overwrites.
            ServiceHub.getInstance().handlers.put(57940, CommandCallback(context, self))
            DataSender.getInstance().requestMirrorToDevice(true)
        } else {
            // On denial, only a toast is shown and no share state changes.
            ToastUtils.show(context, R.string.msg_no_screen_record_permission_fail)
        }
    }
}
