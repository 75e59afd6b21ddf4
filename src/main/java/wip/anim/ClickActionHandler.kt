package app.anim

import android.view.View
import app.remote2.DataSender
import app.remote2.ServiceHub
import com.selnolix.tool.app.InstallLoadingDialog
import com.selnolix.tool.file.DocumentActivity

class ClickActionHandler(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            2 -> { val dialog = target as InstallLoadingDialog
                dialog.onRetry.invoke()
                dialog.onCancel.invoke()
                dialog.dismiss()
            }
            3 -> { (target as DocumentActivity).run{ shareViewModel
                DataSender.getInstance().exitDocument()
                ServiceHub.getInstance().handlers.remove(16389)
                finish()
            } }
            else -> {}
        }
    }
}
