package com.selnolix.tool.app

import android.content.DialogInterface

/** Forgets the recommended-apps dialog once it is closed, so the next tap builds a new one. */
class DialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        AppInstallManager.installDialog = null
    }
}
