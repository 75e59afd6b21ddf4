package app.anim

// wip copy of src/main/java/app/anim/ControlClickListener.kt (branches of this branch's screens only), removed at merge

import android.util.Log
import android.view.View
import com.selnolix.tool.R
import com.selnolix.tool.media.dlna.DlnaCastActivity
import com.selnolix.tool.media.dlna.DlnaState
import com.selnolix.tool.media.dlna.StopCallback
import com.selnolix.tool.media.dlna.VideoCastFragment
import java.util.Locale
import org.jupnp.model.types.UDAServiceType

class ControlClickListener(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            4 -> { (target as DlnaCastActivity).run{
                if(DlnaState.deviceStateFlow.value != null) {
                    Log.d(TAG, "mediaControl: "+DlnaState.currentDevice)
                    val mediaControl = DlnaState.currentDevice
                    if (mediaControl != null) {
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
                val totalSec = 3600 * hour + 60 * min + sec - 15
                // negative parts are clamped to zero
                val seekTimeStr = String.format(Locale.CHINA, "%02d:%02d:%02d", (totalSec / 3600).coerceAtLeast(0)%24, (totalSec / 60).coerceAtLeast(0)%60,(totalSec % 60).coerceAtLeast(0))
                Log.d(it.logTag, "rewind: $curTime $seekTimeStr")
                DlnaState.currentDevice?.seekTo(seekTimeStr)

            } }
        }
    }
}
