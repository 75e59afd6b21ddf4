package app.dispatch

import app.remote.RemoteServerManager
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType

/** Runs one of several posted actions, selected by [where], on up to three captured values. */
class ActionRunnable(val receiver: Any?, val where: Int, val first: Any?, val second: Any?) : Runnable {
    /**
     * Each branch casts receiver, first and second to the types it expects, so a mismatch throws
     * ClassCastException when the action runs, not when it is posted.
     */
    override fun run() {
        when (where) {
            2 -> {
                val holder = receiver as RemoteServerManager
                val type = first as CastType
                val protocol = second as CastProtocol
                holder.controllerManager.createCastSession(type, protocol)
            }
        }
    }
}
