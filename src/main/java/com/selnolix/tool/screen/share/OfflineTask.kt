/*
 * Main-thread Runnable: opcode 0 reports the remote device offline and calls stopMirror; every
 * other opcode, such as 1 from a source error, reports share_interrupt and calls stopLocalMirror.
 */
package com.selnolix.tool.screen.share

import android.content.Context
import com.selnolix.tool.R
import util.ToastUtils

class OfflineTask(
    val _opcode: Int,
    val _operand1: Context,
    val _operand2: ScreenShareManager,
) : Runnable {

    override fun run() {
        when (_opcode) {
            0 -> {
                ToastUtils.show(_operand1, R.string.remote_device_offline)
                _operand2.stopMirror()
            }
            else -> {
                ToastUtils.show(_operand1, R.string.share_interrupt)
                _operand2.stopLocalMirror()
            }
        }
    }
}
