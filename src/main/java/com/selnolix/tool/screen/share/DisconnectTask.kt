/*
 * Main-thread Runnable that toasts and stops mirroring: opcode 0 reports the remote device
 * disconnected and calls stopMirror, any other opcode shows the rejection message and calls only
 * stopLocalMirror.
 */
package com.selnolix.tool.screen.share

import android.content.Context
import com.selnolix.tool.R
import util.ToastUtils

class DisconnectTask(
    val _opcode: Int,
    val _operand1: Context,
    val _operand2: ScreenShareManager,
) : Runnable {

    override fun run() {
        when (_opcode) {
            0 -> {
                ToastUtils.show(_operand1, R.string.remote_device_disconnected)
                _operand2.stopMirror()
            }
            else -> {
                ToastUtils.show(_operand1, R.string.msg_verify_reject_current_source_fail)
                _operand2.stopLocalMirror()
            }
        }
    }
}
