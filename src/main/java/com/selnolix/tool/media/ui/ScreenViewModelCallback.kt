/*
 * Parses playback status packets into a PlaybackInfo and pushes it into the view model. Each
 * payload holds three 4-byte fields (code, position, duration) followed by a text body. The code
 * then selects the play state, and only a playing packet also updates position and duration.
 */
package com.selnolix.tool.media.ui

import android.util.Log
import com.selnolix.networklibrary.api.PacketListener
import java.lang.System.arraycopy
import java.net.URLDecoder
import playback.PlayState
import playback.PlaybackInfo
import packet.ByteUtil

class ScreenViewModelCallback(private val viewModel: ScreenViewModel) : PacketListener {
    override fun onPacket(cmd: Int, payload: ByteArray) {
        // Anything shorter cannot hold the three fixed fields, so it is logged and dropped.
        if (payload.size < 12) {
            Log.e(viewModel.TAG, "cmd=$cmd callback: payload too short (${payload.size})")
            return
        }
        val curContent: PlaybackInfo = PlaybackInfo()
        // Code
        val code = ByteArray(5)
        // Each field copies 4 bytes into a 5-byte buffer whose last byte is zeroed before
        // ByteUtil.readInt parses it.
        arraycopy(payload, 0, code, 0, 4)
        code.set(code.size - 1, 0.toByte())
        curContent.code = ByteUtil.readInt(code)


        val position = ByteArray(5)
        arraycopy(payload, 4, position, 0, 4)
        position.set(position.size - 1, 0.toByte())
        curContent.position = ByteUtil.readInt(position)


        val duration = ByteArray(5)
        arraycopy(payload, 8, duration, 0, 4)
        duration.set(duration.size - 1, 0.toByte())
        curContent.duration = ByteUtil.readInt(duration)
        // Data
        //固定包头12位 + 长度
        val dataLength = payload.size - 12
        // The body is everything after byte 12, so a payload of exactly 12 bytes gives an empty
        // body.
        val data = ByteArray(dataLength.toInt())
        arraycopy(payload, 12, data, 0, dataLength.toInt())
        val raw = String(data)
        try {
            // The text is decoded twice as UTF-8; if either pass throws, the undecoded text is
            // kept instead.
            val step1 = URLDecoder.decode(raw, "utf-8")
            val data = URLDecoder.decode(step1, "utf-8")
            curContent.data = data
        } catch (e: Exception) {
            curContent.data = raw
        }
        // Published once its fields are set, so no observer sees a blank info.
        viewModel.playInfo.value = curContent
        Log.d(viewModel.TAG, "cmd=$cmd callback: ${curContent.code},${curContent.position},${curContent.duration},${curContent.data}")
        // Codes outside 0–5 leave the play state unchanged, though playInfo has already been
        // updated.
        when (curContent.code) {
            0 -> {
                viewModel.setPlayState(PlayState.PLAY_STATE_ERROR)
            }

            1 -> {
                viewModel.setPlayState(PlayState.PLAY_STATE_PLAY)
                val currentTime = curContent.position.toLong()
                viewModel.position.value = currentTime
                val duration = curContent.duration.toLong()
                viewModel.duration.value = duration
            }

            2 -> {
                viewModel.setPlayState(PlayState.PLAY_STATE_PAUSE)
            }

            3 -> viewModel.setPlayState(PlayState.PLAY_STATE_STOP)
            4 -> viewModel.setPlayState(PlayState.PLAY_STATE_EXIT)
            5 -> viewModel.setPlayState(PlayState.PLAY_STATE_EXIST)
        }
    }
}
