/*
 * Shows the failure dialog, setting its message from the error code's resource id only when that
 * id is positive.
 */
package com.selnolix.tool.screen.control

import com.selnolix.common.view.LandscapeFailDialog
import errors.ErrorCodes

suspend fun ScreenControlActivity.showFailCodeDialogContinuation(code: Int) {
    LandscapeFailDialog().also { dialog ->
        val resId = ErrorCodes.messageResId(code)
        if (resId > 0) dialog.message = getString(resId)
    }.show(supportFragmentManager, "LandscapeFailDialog")
}
