/*
 * Stops mirroring and calls changeProtocol if the stream is not yet ready; otherwise it shows the
 * failure dialog.
 */
package com.selnolix.tool.screen.control

import com.selnolix.common.view.LandscapeFailDialog

suspend fun ScreenControlActivity.resumeOrShowFailContinuation() {
    if (!streamReady) {
        stopMirror()
        changeProtocol()
    } else {
        LandscapeFailDialog().show(supportFragmentManager, "LandscapeFailDialog")
    }
}
