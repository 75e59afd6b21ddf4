/*
 * Turns ExoPlayer state callbacks into progress-handler messages and control-view updates on the
 * owning fragment. Each callback first clears every pending handler message, then sends message 1
 * only if the player is READY and actually playing. It then updates the view for the new state:
 * IDLE shows a load-failure toast, READY sets the playing and loading flags and both times, and
 * ENDED shows the stopped state with the buffer at 100.
 */
package com.selnolix.tool.media.ui

import android.util.Log
import com.google.android.exoplayer2.Player
import com.selnolix.tool.R
import com.selnolix.tool.media.player.ExoPlayerManager
import util.ToastUtils

/**
 * 播放器状态回调
 */
class ScreenVideoPlayerListener(
    val fragment: ScreenVideoFragment,
    val handler: PlaybackProgressHandler
) : ExoPlayerManager.StateListener {
    /**
     * The handler decision reads the player's own state, not the state parameter.
     */
    override fun onPlaybackStateChanged(state: Int, playWhenReady: Boolean) {
        //处理handler
        if (fragment.exoPlayer != null && fragment.exoPlayer!!.playbackState == Player.STATE_READY && fragment.exoPlayer!!.isPlaying) {
            // Clearing first keeps more than one message 1 from being queued.
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessage(1)
        } else {
            handler.removeCallbacksAndMessages(null)
        }
        when (state) {
            Player.STATE_IDLE -> {
                Log.d(
                    fragment.TAG,
                    "onPlayerStateChanged: STATE_IDLE"
                )
                // requireContext throws IllegalStateException if the fragment is detached.
                ToastUtils.show(
                    fragment.requireContext(),
                    fragment.getString(R.string.resource_load_failure)
                )
            }

            Player.STATE_BUFFERING -> Log.d(
                fragment.TAG,
                "onPlayerStateChanged: STATE_BUFFERING"
            )

            Player.STATE_READY -> {
                Log.d(
                    fragment.TAG,
                    "onPlayerStateChanged: STATE_READY $playWhenReady"
                )
                fragment.binding.videoControlView.setPlaying(playWhenReady)
                // Loading is shown exactly when playWhenReady is false, so a ready but paused
                // player shows loading.
                fragment.binding.videoControlView.setLoading(!playWhenReady)
                val currentPosition = fragment.exoPlayer!!.currentPosition
                fragment.binding.videoControlView.setCurTime(currentPosition)
                // ExoPlayer reports C.TIME_UNSET when the duration is not yet known.
                val duration = fragment.exoPlayer!!.duration
                fragment.binding.videoControlView.setTotalTime(duration)
                fragment.seekPositionMs = fragment.exoPlayer!!.duration
            }

            Player.STATE_ENDED -> {
                Log.d(
                    fragment.TAG,
                    "onPlayerStateChanged: STATE_ENDED"
                )
                fragment.binding.videoControlView.setPlaying(false)
                // The end state shows not playing, with loading on and a full buffer.
                fragment.binding.videoControlView.setLoading(true)
                fragment.binding.videoControlView.setBufferPercent(100)
            }
        }
    }
}
