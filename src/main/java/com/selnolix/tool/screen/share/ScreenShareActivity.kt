/*
 * Decides how to start or stop screen mirroring, then finishes unless it is waiting for overlay
 * permission. onCreate takes the protocol from the intent extra or derives it from connection
 * state. It then checks NetworkUtil.isForced, the connection, BusinessManager's allow, switch and
 * limit values, and overlay permission. When all pass it calls startLocalMirror or
 * startRemoteMirror, which toggle ScreenShareManager's single instance: they stop it if already
 * mirroring, otherwise request capture permission and start local, AlvoLia or P2P capture. A
 * missing overlay permission detours through system settings and resumes in onActivityResult.
 */
package com.selnolix.tool.screen.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import com.selnolix.media.library.capture.CaptureManager
import com.selnolix.tool.R
import util.ToastUtils
import app.remote.RemoteServerManager
import app.remote2.ConnectedDevice
import app.online.NetworkUtil
import business.BusinessManager

class ScreenShareActivity : Activity() {
    val logTag = "ScreenShareActivity"

    var protocol: String? = null
    val overlayRequestCode = 1166

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lp = window.attributes
        lp.width = 1
        lp.height = 1

        protocol = intent.getStringExtra("protocol")
        if (protocol == null) {
            // With no extra, a connected local device wins. With no local device but a connected
            // remote server the result is "remote_p2p", and with neither it is "local", which the
            // local branch then routes to the home screen.
            protocol = if (ConnectedDevice.getInstance().isConnected) "local"
            else if (isRemoteCastAvailable()) "remote_p2p"
            else "local"
        }

        when {
            // When isForced returns true it overrides any protocol: the home screen opens with no
            // start action and this activity closes.
            NetworkUtil.isForced(applicationContext) -> {
                val intent = Intent("intent.action.yimultiscreen.HOME").apply {
                    setPackage(packageName)
                    addCategory(Intent.CATEGORY_DEFAULT)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivity(intent)
                finish()
            }
            protocol == "local" -> {
                // The home intent stays inside this package, clears activities above an existing
                // home instance, and carries the mirror start action with a null file path.
                if (!ConnectedDevice.getInstance().isConnected) {
                    val intent = Intent("intent.action.yimultiscreen.HOME").apply {
                        setPackage(packageName)
                        addCategory(Intent.CATEGORY_DEFAULT)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        putExtra("startAction", "intent.action.yimultiscreen.MIRROR")
                        putExtra("filePath", null as String?)
                    }
                    startActivity(intent)
                    finish()
                } else if (BusinessManager.getInstance().mirrorToDeviceAllowed.value == true) {
                    if (BusinessManager.getInstance().castState.value == false) {
                        ToastUtils.show(applicationContext, R.string.tv_screen_mirroring_switch_off)
                        finish()
                    } else if (BusinessManager.getInstance().castOnlyState.value == true) {
                        ToastUtils.show(applicationContext, R.string.screen_limit_later)
                        finish()
                    } else if (Settings.canDrawOverlays(applicationContext)) {
                        startLocalMirror()
                    } else {
                        requestOverlayPermission()
                    }
                } else {
                    ToastUtils.show(applicationContext, R.string.coming_soon)
                    finish()
                }
            }
            // Both remote protocols share these checks. startRemoteMirror later chooses AlvoLia or
            // P2P capture from protocol.
            protocol == "remote_p2p" || protocol == "remote_alvolia" -> {
                if (!isRemoteCastAvailable()) {
                    val intent = Intent("intent.action.yimultiscreen.HOME").apply {
                        setPackage(packageName)
                        addCategory(Intent.CATEGORY_DEFAULT)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        putExtra("startAction", "intent.action.yimultiscreen.MIRROR")
                        putExtra("filePath", null as String?)
                    }
                    startActivity(intent)
                    finish()
                } else if (BusinessManager.getInstance().remoteMirrorAllowed.value == true) {
                    if (BusinessManager.getInstance().castState.value == false) {
                        ToastUtils.show(applicationContext, R.string.tv_screen_mirroring_switch_off)
                        finish()
                    } else if (BusinessManager.getInstance().castOnlyState.value == true) {
                        ToastUtils.show(applicationContext, R.string.screen_limit_later)
                        finish()
                    } else if (Settings.canDrawOverlays(applicationContext)) {
                        startRemoteMirror()
                    } else {
                        requestOverlayPermission()
                    }
                } else {
                    ToastUtils.show(applicationContext, R.string.coming_soon)
                    finish()
                }
            }
            else -> finish()
        }
    }

    /**
     * Creates the shared RemoteServerManager if needed and reports whether its connected state is
     * explicitly true. If the class cannot be loaded, the NoClassDefFoundError is printed and the
     * result is false.
     */
    fun isRemoteCastAvailable(): Boolean {
        try {
            if (RemoteServerManager.instance == null) {
                synchronized(RemoteServerManager::class.java) {
                    if (RemoteServerManager.instance == null) {
                        RemoteServerManager.instance = RemoteServerManager()
                    }
                }
            }
            return RemoteServerManager.instance!!.connectedState.value == true
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(logTag, "onActivityResult=[${requestCode}] [${resultCode}]")
        // Only the overlay request is expected here; any other request code closes the activity.
        if (requestCode == overlayRequestCode) {
            if (Settings.canDrawOverlays(applicationContext)) {
                // The path is chosen again from the current connection state, local first, rather
                // than from protocol; startRemoteMirror still reads protocol to choose between
                // AlvoLia and P2P.
                if (ConnectedDevice.getInstance().isConnected) {
                    startLocalMirror()
                } else if (isRemoteCastAvailable()) {
                    startRemoteMirror()
                } else {
                    finish()
                }
            } else {
                ToastUtils.show(applicationContext, R.string.permission_overlay_disagree_tips)
                finish()
            }
        } else {
            finish()
        }
    }

    fun requestOverlayPermission() {
        // Opens the overlay settings screen for this package; the result comes back to
        // onActivityResult under overlayRequestCode.
        ActivityCompat.startActivityForResult(
            this,
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            ),
            overlayRequestCode,
            null
        )
    }

    fun startLocalMirror() {
        Log.d(logTag, "doLocalMirror intent=[${intent?.action}]")
        with(ScreenShareManager.InstanceHolder.INSTANCE) {
            // A launch while mirroring stops it instead of starting again.
            if (isMirroring) {
                stopMirror()
            } else {
                Log.d("ScreenShareManager", "startLocalMirror")
                // Capture starts only from the permission callback, which passes whether
                // permission was granted; the local path ignores the second argument.
                CaptureManager.getInstance(applicationContext)
                    .requestCapturePermission { isGranted, _ -> startLocalCapture(applicationContext, isGranted) }
            }
        }
        // finish runs right after the request, without waiting for the permission callback.
        finish()
    }

    fun startRemoteMirror() {
        Log.d(logTag, "doRemoteMirror intent=[${intent?.action}]")
        with(ScreenShareManager.InstanceHolder.INSTANCE) {
            if (isMirroring) {
                stopMirror()
            } else {
                // Any protocol other than remote_alvolia, including remote_p2p, uses P2P capture.
                if (protocol == "remote_alvolia") {
                    CaptureManager.getInstance(applicationContext)
                        .requestCapturePermission { isGranted, data -> startRemoteAlvoliaCapture(applicationContext, isGranted, data) }
                } else {
                    CaptureManager.getInstance(applicationContext)
                        .requestCapturePermission { isGranted, data -> startRemoteP2pCapture(applicationContext, isGranted, data) }
                }
            }
        }
        finish()
    }

}
