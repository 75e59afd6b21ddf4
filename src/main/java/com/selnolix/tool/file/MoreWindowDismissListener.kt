/*
 * Hides the document screen's mask layer whenever the popup it is attached to is dismissed.
 */
package com.selnolix.tool.file

import android.view.View
import android.widget.PopupWindow

class MoreWindowDismissListener(
    private val activity: DocumentActivity
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        activity.binding.maskLayer.visibility = View.GONE
    }
}
