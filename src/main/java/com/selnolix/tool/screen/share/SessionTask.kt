package com.selnolix.tool.screen.share

import android.content.Context
import com.selnolix.tool.R
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage
import com.selnolix.yimultiscreenserver.sdk.manager.ControllerManager
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO
import com.netease.lava.webrtc.EglBase
import com.netease.lava.webrtc.EglRenderer
import com.netease.lava.webrtc.YuvConverter
import util.ToastUtils
import java.io.IOException
import java.nio.ByteBuffer
import retrofit2.a0_2
import retrofit2.d_2
import retrofit2.h_2

/**
 * Runs one action picked by _opcode. Each branch casts the operands to its own types, so a poster
 * must pass exactly those types or run() throws ClassCastException.
 */
class SessionTask(
    val _operand1: Any?,
    val _opcode: Int,
    val _operand2: Any?,
    val _operand3: Any?,
) : Runnable {

    override fun run() {
        when (_opcode) {
            0 -> {
                val manager = _operand1 as ScreenShareManager
                // The reason may be null. It is only compared, so a null reason simply skips the
                // trial-time toast.
                val reason = _operand2 as CastSessionMessage.SessionDestroyReason?
                val context = _operand3 as Context

                // Mirroring is always stopped, whatever the destroy reason.
                manager.stopMirror()

                if (reason == CastSessionMessage.SessionDestroyReason.REMOTE_CAST_FREE_TRIAL_TIME_OVER) {
                    ToastUtils.show(context, R.string.msg_reason_time_over_mirror_to_device)
                }
            }

            1 -> {
                ControllerManager.l(
                    _operand1 as ControllerManager,
                    _operand2 as CastSessionVO,
                    _operand3 as String
                )
            }

            2 -> EglRenderer.c(
                _operand1 as EglRenderer,
                _operand2 as EglBase.Context,
                _operand3 as IntArray
            )

            3 -> YuvConverter.a(
                _operand1 as ByteBuffer,
                _operand2 as ByteBuffer,
                _operand3 as ByteBuffer
            )

            else -> {
                // Any opcode outside 0–3 reaches this branch, so its three operand types must
                // match.
                val callback = _operand1 as h_2.a_2.a
                val delegateCallback = _operand2 as d_2
                val response = _operand3 as a0_2
                val call: h_2.a_2 = callback.`this$0`

                // Exactly one delegate method runs: a with IOException("Canceled") when call.f.e()
                // is true, otherwise b with the response.
                if (call.f.e()) {
                    delegateCallback.a(call, IOException("Canceled"))
                } else {
                    delegateCallback.b(call, response)
                }
            }
        }
    }
}
