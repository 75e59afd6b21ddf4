package com.selnolix.tool.screen.share

import android.content.Context
import com.selnolix.tool.R
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage
import util.ToastUtils

/**
 * Runs one action picked by _opcode. Each branch casts the operands to its own types, so a poster
 * must pass exactly those types or run() throws ClassCastException. Opcode 0 (a cloud cast session
 * ended) is the only one.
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
        }
    }
}
