/*
 * Turns seek-bar gestures into seeks, either on the local ExoPlayer or through
 * ScreenViewModel.seek during screen projection. Starting a drag sets the fragment's pendingPlay
 * flag, which stops PlaybackProgressHandler from updating the bar; releasing performs the final
 * seek and clears it. Each projected seek sets projecting true and schedules resetProjecting 1700
 * ms later.
 */
package com.selnolix.tool.media.ui

import android.widget.SeekBar
import playback.PlayState.PLAY_STATE_EXIT
import playback.PlayState.PLAY_STATE_PAUSE
import playback.PlayState.PLAY_STATE_PLAY

/**
 * Maps the 0-100 bar value onto the duration: progress 25 with a duration of 200000 seeks to 50000.
 */
class VideoSeekBarListener(private val videoFragment: ScreenVideoFragment) : SeekBar.OnSeekBarChangeListener {
    private val resetProjecting = Runnable {
        videoFragment.viewModel.projecting.value = false
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Ignores programmatic changes, so only user drags trigger seeks.
        if (fromUser) {
            videoFragment.exoPlayer?.let { player ->
                if (videoFragment.viewModel.screenStateFlow.value) {  // 投屏播放
                    if ((videoFragment.viewModel.playStateFlow.value == PLAY_STATE_PLAY) || (videoFragment.viewModel.playStateFlow.value == PLAY_STATE_PAUSE)) {
                        ScreenViewModel.seek(player.duration * progress / 100)
                        videoFragment.viewModel.projecting.value = true
                        // Removing before posting restarts the 1700 ms window, so rapid drags keep
                        // projecting true until 1700 ms after the last seek.
                        videoFragment.mainHandler.removeCallbacks(resetProjecting)
                        videoFragment.mainHandler.postDelayed(resetProjecting, 1700)
                    }
                } else {  //本地播放
                    player.seekTo(player.duration * progress / 100)
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        videoFragment.pendingPlay = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (videoFragment.viewModel.screenStateFlow.value) {  // 投屏播放
            if ((videoFragment.viewModel.playStateFlow.value == PLAY_STATE_PLAY) || (videoFragment.viewModel.playStateFlow.value == PLAY_STATE_PAUSE)) {
                ScreenViewModel.seek(videoFragment.exoPlayer!!.duration * seekBar.progress / 100)
                videoFragment.viewModel.projecting.value = true
                videoFragment.mainHandler.removeCallbacks(resetProjecting)
                videoFragment.mainHandler.postDelayed(resetProjecting, 1700)
            }
            // Once remote playback has exited, the drop position is stored as playTime and the
            // media is re-sent with PLAY state, e.g. progress 40 with duration 100000 stores
            // 40000.
            if (videoFragment.viewModel.playStateFlow.value == PLAY_STATE_EXIT) {
                videoFragment.viewModel.playTime.value = seekBar.progress.toLong() * videoFragment.exoPlayer!!.duration / 100
                videoFragment.viewModel.mediaInfoState.value = Pair(PLAY_STATE_PLAY, videoFragment.mediaInfo!!)
            }
        } else {  //本地播放
            videoFragment.exoPlayer!!.seekTo(videoFragment.exoPlayer!!.duration * seekBar.progress / 100)
        }
        // Cleared only after the final seek, so progress updates stay off for the whole drag.
        videoFragment.pendingPlay = false
    }

}
