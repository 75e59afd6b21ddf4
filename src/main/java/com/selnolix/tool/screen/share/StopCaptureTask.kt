/*
 * Runnable that stops the local mirror for opcode 0 and the remote mirror for any other opcode.
 */
package com.selnolix.tool.screen.share

class StopCaptureTask(val _operand1: ScreenShareManager, val _opcode: Int) :
    Runnable {

    override fun run() {
        when (_opcode) {
            0 -> _operand1.stopLocalMirror()
            else -> {
                _operand1.stopRemoteMirror()
            }
        }
    }
}
