/*
 * Receives the states that ExoPlayerManager's forwarder passes on, and for state 4 returns early
 * when the manager holds no player.
 */
package com.selnolix.tool.media.player

class PlaybackStateListener(private val playerManager: ExoPlayerManager) : ExoPlayerManager.StateListener {
    override fun onPlaybackStateChanged(playState: Int, playWhenReady: Boolean) {
        when (playState) {
            // playback ended
            4 -> {
                playerManager.simpleExoPlayer ?: return
            }
        }
    }

}
