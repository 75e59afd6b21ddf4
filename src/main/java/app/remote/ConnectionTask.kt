/*
 * Runnable that calls disconnectDisplay with arg on the manager's ControllerManager when kind is
 * 0; every other kind does nothing.
 */
package app.remote

class ConnectionTask(private val target: Any, private val arg: Int, private val kind: Int) : Runnable {
    override fun run() {
        // Kind 0 needs a RemoteServerManager target.
        when (kind) {
            0 -> (target as RemoteServerManager).controllerManager.disconnectDisplay(arg)
        }
    }
}
