package com.selnolix.tool.screen.control

import com.selnolix.common.view.LandscapeFailDialog
import helper.CoroutineHelper

suspend fun ScreenControlActivity.resumeOrShowCodeFailContinuation(code: Int) {
    // The protocol switches only before the stream is ready and if the code permits; otherwise the
    // code's reason is shown.
    if (!streamReady && CoroutineHelper.shouldChangeProtocol(code)) {
        stopMirror()
        changeProtocol()
    } else {
        LandscapeFailDialog().also { dialog ->
            val resId = CoroutineHelper.failReasonRes(code)
            if (resId > 0) dialog.message = getString(resId)
        }.show(supportFragmentManager, "LandscapeFailDialog")
    }
}
