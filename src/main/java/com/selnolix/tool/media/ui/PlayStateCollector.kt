/*
 * Casts each collected value to Boolean, so only Boolean emissions work, and on true sets a
 * PLAY_STATE_PLAY pair with the fragment's non-null mediaInfo.
 */
package com.selnolix.tool.media.ui

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import playback.PlayState

class PlayStateCollector<T>(
    private val fragment: ScreenImageFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value as Boolean) {
            Log.d(fragment.TAG, "点击投屏开始 $fragment")
            fragment.viewModel.mediaInfoState.value =
                Pair(PlayState.PLAY_STATE_PLAY, fragment.mediaInfo!!)
        }
    }
}
