/*
 * Stops mirroring and calls changeProtocol when the stream is not ready and the code allows
 * fallback; otherwise it shows the failure dialog.
 */
package com.selnolix.tool.screen.control

import com.selnolix.common.view.LandscapeFailDialog
import errors.ErrorCodes

suspend fun ScreenControlActivity.resumeOrShowCodeFailContinuation(code: Int) {
    if (!streamReady && ErrorCodes.canFallback(code)) {
        stopMirrorToPhone()
        changeProtocol()
    } else {
        LandscapeFailDialog().also { dialog ->
            val resId = ErrorCodes.messageResId(code)
            // Ids of zero or less skip setting the message.
            if (resId > 0) dialog.message = getString(resId)
        }.show(supportFragmentManager, "LandscapeFailDialog")
    }
}
