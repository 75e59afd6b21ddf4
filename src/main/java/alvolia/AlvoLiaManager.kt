/*
 * Wraps the NERtc SDK. init sets the codec parameters, initialises the engine and turns off local
 * audio and video. joinChannel applies audio, stream and 1080p video settings, then joins. The
 * single instance is reached through AlvoLiaBase.InstanceHolder, and setCallback reaches the SDK
 * only after init has set isInitialized.
 */
package alvolia

import android.content.Context
import com.netease.lava.nertc.sdk.NERtc
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcJoinChannelOptions
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.lava.nertc.sdk.NERtcParameters
import com.netease.lava.nertc.sdk.video.NERtcEncodeConfig
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig

class AlvoLiaManager : AlvoLiaBase() {
    /**
     * Set right after the NERtc init call; setCallback reads it, and Java sees it as a plain
     * field.
     */
    @JvmField
    var isInitialized = false

    fun init(context: Context) {
        val parameters = NERtcParameters()
        // 视频编码使用硬件编码
        parameters.setString(NERtcParameters.KEY_VIDEO_ENCODE_MODE, "media_codec_hardware")
        // 视频解码使用硬编解码
        parameters.setString(NERtcParameters.KEY_VIDEO_DECODE_MODE, "media_codec_hardware")
        val key: NERtcParameters.Key<Boolean> =
            NERtcParameters.Key.createSpecializedKey("key_h265_switch") as NERtcParameters.Key<Boolean>
        // 关闭 H265 开关
        parameters.setBoolean(key, false)
        // The parameters reach the engine before NERtc init is called.
        NERtcEx.getInstance().setParameters(parameters)

        val option = NERtcOption()
        option.logLevel = 3
        NERtc.getInstance().init(context, "YOUR_ALVOLIA_APP_KEY", null, option)
        isInitialized = true

        // 初始化时关闭本地音视频
        NERtcEx.getInstance().enableLocalAudio(false)
        NERtcEx.getInstance().enableLocalVideo(false)
    }

    fun joinChannel(
        channelName: String,
        myUid: Long,
        joinChannelOptions: NERtcJoinChannelOptions?
    ): Int {
        // Audio profile, dual-stream mode and video config are set again on every join, before the
        // join call itself.
        NERtcEx.getInstance().setAudioProfile(1, 2)
        NERtcEx.getInstance().enableDualStreamMode(false)
        val encodeConfig = NERtcVideoConfig()
        encodeConfig.frameRate = NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_15
        encodeConfig.width = 1920
        encodeConfig.height = 1080
        NERtcEx.getInstance().setLocalVideoConfig(encodeConfig)
        // Returns the SDK's join result code unchanged; the first argument is passed as null.
        return NERtc.getInstance().joinChannel(null, channelName, myUid, joinChannelOptions)
    }

    /**
     * Returns -1 until init has completed; otherwise it passes through the SDK's own result code.
     */
    fun setCallback(callback: AlvoLiaCallback?): Int {
        return if (isInitialized) {
            NERtcEx.getInstance().setAlvoLiaCallback(callback)
        } else {
            -1
        }
    }

    companion object {
        /**
         * InstanceHolder writes this under the class lock; volatile so other threads see the fully
         * built object.
         */
        @JvmField
        @Volatile
        var instance: AlvoLiaManager? = null
    }
}
