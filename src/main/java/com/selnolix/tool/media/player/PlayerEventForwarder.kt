package com.selnolix.tool.media.player

import android.util.Log
import com.google.android.exoplayer2.h1_2

class PlayerEventForwarder(private val playerManager: ExoPlayerManager) : h1_2.c {
    override fun c0(reason: Int, playWhenReady: Boolean) {
        Log.d("reason", "onPlayWhenReadyChanged: $reason")
    }

    /**
     * Iterates the live list; adding or removing listeners inside a callback would disturb it.
     */
    override fun x(playbackState: Int, playWhenReady: Boolean) {
        playerManager.listeners.forEach {
            it.onPlaybackStateChanged(
                playbackState,
                playWhenReady
            )
        }
    }
}
