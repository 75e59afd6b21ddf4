package com.selnolix.tool.app.generality

import android.content.DialogInterface

/**
 * A [DialogInterface.OnDismissListener] that finishes the [activity] when the associated
 * dialog is dismissed.
 * @param activity The activity to finish.
 */
class AppInstallDismissListener(private val activity: AppInstallActivity) :
    DialogInterface.OnDismissListener {
    /**
     * Any dismissal, including confirm, cancel or back, ends the install activity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        activity.finish()
    }
}
