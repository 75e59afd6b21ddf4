/*
 * Shows the failure dialog under a fixed fragment tag, without setting a message.
 */
package com.selnolix.tool.screen.control

import com.selnolix.common.view.LandscapeFailDialog

suspend fun ScreenControlActivity.showLandscapeFailDialogContinuation() {
    LandscapeFailDialog().show(supportFragmentManager, "LandscapeFailDialog")
}
