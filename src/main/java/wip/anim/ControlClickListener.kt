package app.anim

import android.view.View
import com.selnolix.tool.R
import com.selnolix.tool.app.InstallTipsDialog
import com.selnolix.tool.image.capture.ScreenShotActivity
import app.remote2.ConnectedDevice
import app.remote2.DataSender
import util.ToastUtils

class ControlClickListener(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            2 -> { (target as InstallTipsDialog).dismiss() }
            3 -> { val t = target as ScreenShotActivity
                if(System.currentTimeMillis() - t.timeoutMs < 500 || t.viewModel.isCapturing.value == true) return
                t.timeoutMs = System.currentTimeMillis()
                if(ConnectedDevice.getInstance().isConnected()) {
                    DataSender.getInstance().requestScreenShot()
                    t.viewModel.isCapturing.value = true
                    t.viewModel.isSuccess.value = false
                }else{
                    ToastUtils.show(t, t.resources.getString(R.string.state_not_connected_toast))
                }
            }
            else -> {}
        }
    }
}
