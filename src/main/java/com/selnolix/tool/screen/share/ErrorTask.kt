package com.selnolix.tool.screen.share

import android.content.Context
import com.selnolix.tool.R
import com.selnolix.yimultiscreenserver.sdk.util.CastError
import errors.ErrorCodes
import util.ToastUtils

/**
 * Same opcode dispatch as SessionTask; operands are cast per branch and must match it. Opcode 0 is
 * the only one: the app's handling of a cloud cast error.
 */
class ErrorTask(
    val _operand1: Any?,
    val _opcode: Int,
    val _operand2: Any?,
    val _operand3: Any?,
) : Runnable {

    override fun run() {
        when (_opcode) {
            0 -> {
                val manager = _operand1 as ScreenShareManager
                val context = _operand3 as Context

                val error = _operand2 as CastError
                // Mirroring is stopped before deciding between protocol fallback and a toast.
                manager.stopMirror()

                // Fallback happens only on remote_p2p, when not yet mirroring, and when the
                // sub-code allows it. Otherwise the user sees exactly one toast.
                if (manager.protocol == "remote_p2p" && !manager.isMirroring && ErrorCodes.canFallback(error.sub)) {
                    ScreenShareManager.changeProtocol(context, manager)
                } else {
                    // Sub-code 82178 takes priority over the table lookup. A lookup result of 0 or
                    // less has no mapped text, so the generic interrupt message is used.
                    val messageRes = ErrorCodes.messageResId(error.sub)
                    if (error.sub == 82178) {
                        ToastUtils.show(context, R.string.msg_reason_reject_mirror_to_device)
                    } else if (messageRes > 0) {
                        ToastUtils.show(context, messageRes)
                    } else {
                        ToastUtils.show(context, R.string.share_interrupt)
                    }
                }
            }
        }
    }
}
