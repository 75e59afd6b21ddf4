package app.anim

import android.view.View
import com.selnolix.tool.app.InstallLoadingDialog

class ClickActionHandler(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            2 -> { val dialog = target as InstallLoadingDialog
                dialog.onRetry.invoke()
                dialog.onCancel.invoke()
                dialog.dismiss()
            }
            else -> {}
        }
    }
}
