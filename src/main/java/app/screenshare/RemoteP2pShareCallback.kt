/*
 * Starts a peer-to-peer remote mirror after screen-capture permission is granted. It stores the
 * projection intent and the application context on the ScreenShareManager. Then it registers the
 * manager's push listener with the shared RemoteServerManager and requests a mixed P2P cast.
 */
package app.screenshare

import android.content.Context
import android.content.Intent
import android.util.Log
import app.remote.RemoteServerManager
import com.selnolix.media.library.capture.CaptureManager
import com.selnolix.tool.R
import com.selnolix.tool.screen.share.CastSessionListener
import com.selnolix.tool.screen.share.ScreenShareManager
import com.selnolix.tool.screen.share.ShareEnableCallback
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType
import util.ToastUtils

class RemoteP2pShareCallback(val owner: Any, val argument: Any, val variant: Int) : CaptureManager.CapturePermissionCallback {

    override fun onPermissionGranted(isGranted: Boolean, mediaProjection: Intent?) {
        val self = owner as ScreenShareManager
        val context = argument as Context
        self.permissionPending = isGranted
        if (isGranted) {
            // Stored only on grant, so a denial leaves the previous intent in place.
            self.mediaProjectionIntent = mediaProjection
            Log.d("ScreenShareManager", "startRemoteP2PMirror")
            self.protocol = "remote_p2p"
            // The application context is stored rather than the caller's context, and it backs the
            // push listener created below.
            self.context = context.applicationContext
            val applicationContext = self.context!!
            // The listener is created once per manager and reused on later grants.
            if (self.pushListener == null) {
                self.pushListener = CastSessionListener(applicationContext, self)
            }
            // Lazily create the shared server manager (double-checked locking)
            if (RemoteServerManager.instance == null) {
                synchronized(RemoteServerManager::class.java) {
                    if (RemoteServerManager.instance == null) {
                        RemoteServerManager.instance = RemoteServerManager()
                    }
                }
            }
            // The listener is added before requestCast, so it is already registered when the cast
            // request is issued.
            RemoteServerManager.instance!!.addCallback(self.pushListener)
            if (RemoteServerManager.instance == null) {
                synchronized(RemoteServerManager::class.java) {
                    if (RemoteServerManager.instance == null) {
                        RemoteServerManager.instance = RemoteServerManager()
                    }
                }
            }
            // ShareEnableCallback receives the result of the cast request for this manager.
            RemoteServerManager.instance!!.requestCast(CastType.MIX_CAST, CastProtocol.P2P, ShareEnableCallback(self))
        } else {
            ToastUtils.show(context, R.string.msg_no_screen_record_permission_fail)
        }
    }
}
