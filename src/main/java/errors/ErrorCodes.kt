package errors

import com.selnolix.tool.R
import com.selnolix.yimultiscreenserver.sdk.util.CastError

/**
 * What a cast error's sub-code means to the phone: whether a P2P cast that failed with it may go
 * over RTC instead, and the text that tells the user. Sub-codes share the group of their main code
 * (all hex digits above the last two, see [CastError.Code]).
 */
object ErrorCodes {

    /** Failures of the P2P media link itself: RTC can still carry the cast. */
    private val fallbackCodes = setOf(
        CastError.Code.SUB_SELNOLIX_MEDIA_SDK_INIT_FAIL,
        CastError.Code.SUB_SELNOLIX_MEDIA_SDK_AUTH_FAIL,
        CastError.Code.SUB_SELNOLIX_MEDIA_SDK_CONNECT_FAIL,
        CastError.Code.SUB_SELNOLIX_MEDIA_SDK_CONNECT_ABORT,
        CastError.Code.SUB_SELNOLIX_MEDIA_SDK_CONNECT_PEER_OFFLINE,
        CastError.Code.SUB_SELNOLIX_MEDIA_SDK_TRANSMIT_AV_DATA_FAIL,
        CastError.Code.SUB_P2P_KEY_VERIFY_ACQUIRE_FAIL,
    )

    private val subMessages = mapOf(
        CastError.Code.SUB_THIRD_PARTY_SDK_VERIFY_TOKEN_FAIL to R.string.msg_verify_token_fail,
        CastError.Code.SUB_SINK_DEVICE_VERIFY_IN_EXCLUSIVE_MODE_FAIL to R.string.msg_verify_in_exclusive_mode_fail,
        CastError.Code.SUB_P2P_KEY_VERIFY_ACQUIRE_FAIL to R.string.msg_verify_p2p_key_fail,
        CastError.Code.SUB_P2P_KEY_VERIFY_RELEASE_FAIL to R.string.msg_verify_p2p_key_fail,
        CastError.Code.SUB_LAN_TRANSMIT_AV_DATA_FAIL to R.string.msg_transmit_av_data_fail,
        CastError.Code.SUB_WAN_TRANSMIT_AV_DATA_FAIL to R.string.msg_transmit_av_data_fail,
        CastError.Code.SUB_THIRD_PARTY_SDK_TRANSMIT_AV_DATA_FAIL to R.string.msg_transmit_av_data_fail,
        CastError.Code.SUB_SELNOLIX_CAST_SDK_TRANSMIT_AV_DATA_FAIL to R.string.msg_transmit_av_data_fail,
        CastError.Code.SUB_SELNOLIX_MEDIA_SDK_TRANSMIT_AV_DATA_FAIL to R.string.msg_transmit_av_data_fail,
        CastError.Code.SUB_TOO_OFTEN_FUNCTION_CALL_FAIL to R.string.msg_too_often_function_call_fail,
        CastError.Code.SUB_CURRENT_UNDER_MULTI_WINDOW_FAIL to R.string.msg_current_under_multi_window_fail,
        CastError.Code.SUB_ALREADY_START_SCREEN_RECORD_FAIL to R.string.msg_already_start_screen_record_fail,
    )

    private val groupMessages = mapOf(
        CastError.Code.MAIN_INIT_FAIL to R.string.msg_init_fail,
        CastError.Code.MAIN_DISCOVER_FAIL to R.string.msg_discover_fail,
        CastError.Code.MAIN_CONNECT_FAIL to R.string.msg_connect_fail,
        CastError.Code.MAIN_CONNECT_ABORT to R.string.msg_connect_abort,
        CastError.Code.MAIN_CONNECT_PEER_OFFLINE to R.string.msg_connect_peer_offline,
        CastError.Code.MAIN_VERIFY_FAIL to R.string.msg_verify_fail,
        CastError.Code.MAIN_TRANSMIT_FAIL to R.string.msg_transmit_fail,
        CastError.Code.MAIN_AVCODEC_FAIL to R.string.msg_avcodec_fail,
        CastError.Code.MAIN_FUNCTION_FAIL to R.string.msg_function_fail,
        CastError.Code.UNKNOWN_FAIL to R.string.msg_unknown_fail,
    )

    @JvmStatic
    fun canFallback(sub: Int): Boolean = sub in fallbackCodes

    /** The text for a sub-code (its own, else its group's), or 0 when there is none. */
    @JvmStatic
    fun messageResId(sub: Int): Int = subMessages[sub] ?: groupMessages[sub and 0xFFF00] ?: 0
}
