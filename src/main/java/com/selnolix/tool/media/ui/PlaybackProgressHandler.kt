/*
 * Polls playback progress on the given looper: each message, while the player is ready and
 * playing, pushes position and percentage to the fragment's control view and re-sends itself after
 * 200 ms.
 */
package com.selnolix.tool.media.ui

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.android.exoplayer2.ExoPlayer

class PlaybackProgressHandler(private val player: ExoPlayer, private val videoFragment: ScreenVideoFragment, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        // playback state 3 is "ready"
        if (player.getPlaybackState() == 3 && player.isPlaying) {
            // The loop ends whenever this or the playing check fails, since only this branch
            // re-sends the message.
            if (!videoFragment.pendingPlay) {
                // Percentage of the duration: position 30000 of 120000 gives 25.
                val progress = (player.getCurrentPosition().toFloat() / player.duration * 100).toInt()
                videoFragment.binding.videoControlView.setCurTime(player.getCurrentPosition())
                videoFragment.binding.videoControlView.updateProgress(progress)
                sendEmptyMessageDelayed(1, 200)
            }
        }
    }
}
