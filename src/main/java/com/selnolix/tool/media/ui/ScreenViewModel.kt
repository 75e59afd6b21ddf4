/*
 * Holds the screen-casting UI state as flows and live data for the activity to observe, and sends
 * seek commands. Incoming packets reach this state through the callback object, which writes
 * position, duration, play state and playback info. reset() returns the session fields to their
 * starting values. seek() builds and sends a command only while the shared client reports a
 * connection.
 */
package com.selnolix.tool.media.ui

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.media.bean.MediaInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import model.MediaType
import playback.PlayState
import playback.PlaybackInfo
import app.remote2.DataSender
import packet.ByteUtil
import packet.SeekCommand

class ScreenViewModel : ViewModel() {

    val TAG = "ScreenViewModel"

    val playTime = MutableStateFlow(0L)
    val playTimeFlow: StateFlow<Long> = playTime.asStateFlow()

    val position = MutableStateFlow(0L)
    val positionFlow: StateFlow<Long> = position.asStateFlow()

    /**
     * Starts at Long.MAX_VALUE rather than 0, and reset() restores that value, until a playing
     * packet supplies a real duration.
     */
    val duration =
        MutableStateFlow(Long.MAX_VALUE)
    val durationFlow: StateFlow<Long> = duration.asStateFlow()

    val screenState = MutableStateFlow(false)
    val screenStateFlow: StateFlow<Boolean> = screenState.asStateFlow()

    val playState =
        MutableStateFlow(PlayState.PLAY_STATE_EXIST)
    val playStateFlow: StateFlow<PlayState> = playState.asStateFlow()

    val playInfo = MutableStateFlow(PlaybackInfo())
    val playInfoFlow: StateFlow<PlaybackInfo> = playInfo.asStateFlow()

    val projecting = MutableStateFlow(false)
    val projectingFlow: StateFlow<Boolean> = projecting.asStateFlow()

    val mediaInfoState =
        MutableStateFlow(Pair(PlayState.PLAY_STATE_EXIST, MediaInfo()))  //   更新当前播放的媒体信息
    val mediaInfoStateFlow: StateFlow<Pair<PlayState, MediaInfo>> = mediaInfoState.asStateFlow()

    val mediaList: MutableLiveData<List<MediaInfo>> = MutableLiveData()
    val playStatePair = MutableLiveData<Pair<MediaType, Int>>()

    /**
     * Implements the packet listener that writes incoming playback packets into the flows above.
     */
    val callback = ScreenViewModelCallback(this)

    /**
     * Leaves screenState and playState untouched; only the session fields and the media info
     * change, and the media info is marked as exited.
     */
    fun reset() {
        Log.d(TAG, "clear: 重置viewModel的状态值")
        projecting.value = false
        duration.value = Long.MAX_VALUE
        playTime.value = 0
        position.value = 0
        mediaInfoState.value = Pair(PlayState.PLAY_STATE_EXIT, MediaInfo())
    }

    fun setScreenState(state: Boolean) {
        Log.d(TAG, "setScreenState: 投屏状态 $state")
        screenState.value = state
    }

    fun setPlayState(state: PlayState) {
        playState.value = state
    }

    companion object {
        @JvmStatic
        fun seek(time: Long) {
            val sender = DataSender.getInstance()
            // Narrowed to Int because the command carries an Int value, so times beyond Int range
            // wrap around.
            val position = time.toInt()
            val state = SearchClient.connectionState.value
            // The sender is given the current connection state even when nothing is sent.
            sender.state = state
            if (state is ConnectionState.Connected) {
                Log.d("SendDataImpl", "playSeek")
                val command = SeekCommand()
                command.value = position
                val header = command.header
                // 8 字节的包：包头后写入跳转位置
                val bytes = ByteArray(8)
                header.writeTo(bytes)
                ByteUtil.writeInt(command.value, 4, bytes)
                SearchClient.send(bytes)
            } else {
                Log.e("SendDataImpl", "ConnectState.NotConnected")
            }
        }
    }

}
