package app.remote

import com.netease.lava.webrtc.SurfaceTextureHelper

class Task(private val target: Any, private val arg: Int, private val kind: Int) : Runnable {
    override fun run() {
        // Kind 0 needs a RemoteServerManager target, and every other kind needs a
        // SurfaceTextureHelper.
        when (kind) {
            0 -> (target as RemoteServerManager).controllerManager.disconnectDisplay(arg)
            else -> SurfaceTextureHelper.f(target as SurfaceTextureHelper, arg)
        }
    }
}
