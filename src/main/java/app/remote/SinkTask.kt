package app.remote

import com.netease.lava.nertc.impl.AlvoLiaSinkWrapper
import com.netease.lava.nertc.pstn.NERtcLinkSinkWrapper
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcLinkEngineCallback

class sinkTask(private val target: Any, private val arg: Int, private val kind: Int) : Runnable {
    override fun run() {
        // Kind selects both the call and the target type, so a mismatched target throws
        // ClassCastException.
        when (kind) {
            0 -> (target as RemoteServerManager).controllerManager.connectDisplay(arg)
            1 -> AlvoLiaSinkWrapper.D(target as AlvoLiaSinkWrapper, arg)
            2 -> AlvoLiaSinkWrapper.z(target as NERtcCallbackEx, arg)
            else -> NERtcLinkSinkWrapper.a(target as NERtcLinkEngineCallback, arg)
        }
    }
}
