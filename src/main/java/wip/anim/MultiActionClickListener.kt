package app.anim

import android.view.View
import com.selnolix.tool.app.InstallLoadingDialog

class MultiActionClickListener(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            2 -> {
                val dialog = target as InstallLoadingDialog
                if (dialog.state == InstallLoadingDialog.InstallState.FAILED) dialog.onCancel() else dialog.onFinish()
                dialog.dismiss()
            }
            else -> {}
        }
    }
}
