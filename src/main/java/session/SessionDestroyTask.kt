package session

import app.remote.RemoteServerManager
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage

/**
 * Ends a cloud cast session from the phone's side. [kind] is the task's place in the set it was
 * posted from; this task is kind 2.
 */
class SessionDestroyTask(
    private val sessionId: Int,
    private val kind: Int,
    private val manager: RemoteServerManager,
    private val reason: CastSessionMessage.SessionDestroyReason
) : Runnable {
    override fun run() {
        manager.controllerManager.destroyCastSession(sessionId, reason)
    }
}
