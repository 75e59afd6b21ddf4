package app.anim

import android.view.View
import app.remote2.DataSender
import com.selnolix.networklibrary.api.RemoteKey
import com.selnolix.tool.app.InstallLoadingDialog
import com.selnolix.tool.file.CastingFragment
import com.selnolix.tool.file.DocumentType
import com.selnolix.tool.file.SensorController

class MultiActionClickListener(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            2 -> {
                val dialog = target as InstallLoadingDialog
                if (dialog.state == InstallLoadingDialog.InstallState.FAILED) dialog.onCancel() else dialog.onFinish()
                dialog.dismiss()
            }
            3 -> {
                val t = target as CastingFragment
                if(t.documentType == DocumentType.PptType) SensorController.sendCurrentCastState(false) else DataSender.getInstance().sendIrKey(RemoteKey.KeyCode106)
            }
            else -> {}
        }
    }
}
