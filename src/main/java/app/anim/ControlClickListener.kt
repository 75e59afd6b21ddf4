/*
 * Handles clicks by integer action id, casting the target to the screen each id expects. The ids
 * close dialogs, trigger a debounced remote screenshot, stop DLNA playback before leaving the cast
 * screen and rewind a casting video by 15 seconds. Every other id handles the privacy sheet's
 * agree button.
 */
package app.anim

import android.util.Log
import android.view.View
import com.selnolix.common.view.LandscapeFailDialog
import com.selnolix.tool.R
import com.selnolix.tool.app.InstallTipsDialog
import com.selnolix.tool.image.capture.ScreenShotActivity
import com.selnolix.tool.media.dlna.DlnaCastActivity
import com.selnolix.tool.media.dlna.DlnaState
import com.selnolix.tool.media.dlna.StopCallback
import com.selnolix.tool.media.dlna.VideoCastFragment
import com.selnolix.yimultiscreen.privacy.PrivacyBottomSheet
import app.remote2.ConnectedDevice
import app.remote2.DataSender
import java.util.Locale
import org.jupnp.model.types.UDAServiceType
import util.ToastUtils

class ControlClickListener(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            1 -> { (target as LandscapeFailDialog).let{
                it.dismissAllowingStateLoss()
                it.requireActivity().finish()
            } }
            2 -> { (target as InstallTipsDialog).dismiss() }
            3 -> { val t = target as ScreenShotActivity
                // Ignores clicks within 500 ms of the last accepted one or while a capture is
                // running. The timestamp is reset even when no device is connected.
                if(System.currentTimeMillis() - t.timeoutMs < 500 || t.viewModel.isCapturing.value == true) return
                t.timeoutMs = System.currentTimeMillis()
                if(ConnectedDevice.getInstance().isConnected()) {
                    DataSender.getInstance().requestScreenShot()
                    // Marks a capture as running and not yet successful.
                    t.viewModel.isCapturing.value = true
                    t.viewModel.isSuccess.value = false
                }else{
                    ToastUtils.show(t, t.resources.getString(R.string.state_not_connected_toast))
                }
            }
            4 -> { (target as DlnaCastActivity).run{
                if(DlnaState.deviceStateFlow.value != null) {
                    Log.d(TAG, "mediaControl: "+DlnaState.currentDevice)
                    val mediaControl = DlnaState.currentDevice
                    if (mediaControl != null) {
                        // Stop goes through the device's AVTransport service, and only when both a
                        // device state and a current device exist. The activity finishes in every
                        // case.
                        val service = mediaControl.device.findService(UDAServiceType("AVTransport"))
                        mediaControl.controlPoint.execute(StopCallback(service, mediaControl))
                    }
                }
                finish() } }
            5 -> { (target as VideoCastFragment).let{
                val curTime = it.positionInfo?.relTime ?: it.resources.getString(R.string.media_default_time)
                val (hour,min, sec) = curTime.split(":").run {
                    Triple(this[0].toInt(), this[1].toInt(), this[2].toInt())
                }
                // Rewinds 15 seconds, so "01:00:05" gives 3590 seconds, which is "00:59:50".
                // "00:00:10" gives -5, and clamping turns that into "00:00:00".
                val totalSec = 3600 * hour + 60 * min + sec - 15
                // negative parts are clamped to zero
                val seekTimeStr = String.format(Locale.CHINA, "%02d:%02d:%02d", (totalSec / 3600).coerceAtLeast(0)%24, (totalSec / 60).coerceAtLeast(0)%60,(totalSec % 60).coerceAtLeast(0))
                Log.d(it.logTag, "rewind: $curTime $seekTimeStr")
                DlnaState.currentDevice?.seekTo(seekTimeStr)

            } }
            else -> { val t = target as PrivacyBottomSheet
                Log.d("dismiss", "setClickListener: 同意隐私协议")
                // The callback runs and the sheet closes only after agreement. Otherwise the sheet
                // stays open and shows its tip view.
                if(t.agreed) { t.callback()
                t.dismiss()
                }else t.binding.tip.root.visibility= View.VISIBLE
            }
        }
    }
}
