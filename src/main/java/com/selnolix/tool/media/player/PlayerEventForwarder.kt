/*
 * Bridges ExoPlayer's Player.Listener to the manager: each combined callback is passed to every
 * registered StateListener with the state first, while play-when-ready changes are only logged.
 */
package com.selnolix.tool.media.player

import android.util.Log
import com.google.android.exoplayer2.Player

class PlayerEventForwarder(private val playerManager: ExoPlayerManager) : Player.Listener {
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        Log.d("reason", "onPlayWhenReadyChanged: $reason")
    }

    @Deprecated("ExoPlayer's combined callback")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        playerManager.listeners.forEach {
            it.onPlaybackStateChanged(
                playbackState,
                playWhenReady
            )
        }
    }
}
