// wip placeholder, removed at merge
package com.selnolix.tool.app

class DialogDismissListener : android.content.DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: android.content.DialogInterface?) {}
}
