/*
 * Starts and stops mirroring of the phone screen to a display over one of three routes, and keeps
 * one set of shared state that every start and stop path reads and writes: the mirroring flag, the
 * pending-permission flag, the protocol, the context, the stream id and the display user id. A
 * capture method receives the screen-capture permission result. The local route starts a
 * ScreenSource and asks the device to mirror. The P2P and RTC routes request a cast session from
 * RemoteServerManager, and the RTC route starts NERtc screen capture once its channel is joined.
 * Teardown goes through stopMirror, which picks a stop method by protocol, or through a
 * route-specific stop called from SDK callbacks. Construction also subscribes to two connection
 * sources that clear the mirroring flag when a link drops, and InstanceHolder holds one shared
 * instance.
 */
package com.selnolix.tool.screen.share

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.projection.MediaProjection
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Observer
import com.selnolix.media.library.P2PScreenSource
import com.selnolix.media.library.ScreenSource
import com.selnolix.media.library.capture.CaptureManager
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType
import com.netease.lava.nertc.sdk.LastmileProbeResult
import com.netease.lava.nertc.sdk.NERtc
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo
import com.netease.lava.nertc.sdk.audio.NERtcAudioStreamType
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo
import com.netease.lava.nertc.sdk.video.NERtcEncodeConfig
import com.netease.lava.nertc.sdk.video.NERtcScreenConfig
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType
import app.remote.RemoteServerManager
import alvolia.AlvoLiaBase
import alvolia.AlvoLiaCallback
import alvolia.AlvoLiaManager
import app.remote2.DataSender
import app.remote2.ServiceHub
import util.ToastUtils
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Drives screen sharing over three paths chosen by protocol: "local", "remote_p2p" and
 * "remote_alvolia". The value of protocol decides which teardown stopMirror runs, so it must be set
 * before sharing starts.
 */
class ScreenShareManager {
    /**
     * Application context stored by each start method; stopRemoteP2PMirror and stopRemoteMirror
     * reset it to null, while stopLocalMirror keeps it.
     */
    var context: Context? = null
    /**
     * Capture source for the local route: created in startLocalCapture only when null, then
     * detached, stopped, released and nulled in stopLocalMirror.
     */
    var screenSource: ScreenSource? = null
    /**
     * This class never creates this source; stopRemoteP2PMirror detaches its listener, stops it
     * and sets it to null.
     */
    var p2pSource: P2PScreenSource? = null
    /**
     * Written only through setMirroring because the setter is private, so every change of this
     * flag also clears permissionPending.
     */
    var isMirroring = false
        private set
    /**
     * Read by both remote stop methods: 0 makes them destroy all cast sessions, any other value
     * destroys just that session. It is reset to 0 after each remote stop and is also the id given
     * to startPush.
     */
    var streamId = 0
    /**
     * RTC uid of the receiving display, recorded in onUserJoined and compared in onUserLeave; it
     * starts at 0 and no stop method resets it.
     */
    var displayUserId = 0L
    /**
     * Created lazily once and then reused; each remote start registers it with RemoteServerManager
     * and each remote stop removes it.
     */
    var pushListener: CastSessionListener? = null

    /**
     * Lets MediaProjectionStopCallback move stopMirror onto the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Permission result Intent saved by the two remote capture methods; changeProtocol reuses it
     * to start the RTC route without asking the user again.
     */
    var mediaProjectionIntent: Intent? = null
    /**
     * Set to the grant result by each capture method and to true by changeProtocol; setMirroring
     * clears it, so it stays true only between a grant and the next mirroring change.
     */
    var permissionPending = false
    /**
     * Starts as "local", so stopMirror runs the local teardown until a start method picks another
     * route.
     */
    var protocol = "local"

    init {
        // Runs at every construction; System.loadLibrary does nothing for a library already loaded
        // in the process.
        System.loadLibrary("KKMediaLibrary")

        // 监听连接状态
        run {
            // Collection runs on the main dispatcher, so ConnectStateCollector changes the
            // manager's state on the main thread.
            val scope = CoroutineScope(Dispatchers.Main)
            scope.launch {
                SearchClient.stateFlow.collect(ConnectStateCollector(this@ScreenShareManager))
            }
        }

        // Observe the remote server state LiveData
        try {
            // Double-checked lazy creation of the RemoteServerManager singleton; the same pattern
            // comes before each later use of RemoteServerManager.instance and
            // AlvoLiaManager.instance.
            if (RemoteServerManager.instance == null) {
                synchronized(RemoteServerManager::class.java) {
                    if (RemoteServerManager.instance == null) {
                        RemoteServerManager.instance = RemoteServerManager()
                    }
                }
            }
            val remoteServerManager = RemoteServerManager.instance!!
            // observeForever has no lifecycle owner, so every Boolean the connected-state LiveData
            // emits reaches ChannelStateHandler through the adapter.
            remoteServerManager.connectedState.observeForever(ObserverAdapter(ChannelStateHandler(this)))
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
    }

    // 设置镜像状态并清除权限等待标记
    fun setMirroring(value: Boolean) {
        // Clearing permissionPending here marks a permission flow as finished as soon as mirroring
        // starts or stops.
        isMirroring = value
        permissionPending = false
    }

    /**
     * Given to both NERtc capture calls. When the system ends the projection while mirroring, it
     * posts stopMirror to the main thread, which tears down whatever route protocol names; if
     * mirroring has already stopped, it only logs.
     */
    private class MediaProjectionStopCallback(private val manager: ScreenShareManager) : MediaProjection.Callback() {
        override fun onStop() {
            Log.d("ScreenShareManager", "mediaProjection onStop")
            if (manager.isMirroring) {
                manager.mainHandler.post { manager.stopMirror() }
            }
        }
    }

    /**
     * Precondition: data is a granted screen-capture Intent. The order is: set protocol, start the
     * foreground service, ensure pushListener, init AlvoLiaManager, attach the RTC callback,
     * register pushListener, then request an NRTC cast. Screen capture itself starts later, inside
     * onJoinChannel.
     */
    fun startRemoteMirror(context: Context, data: Intent) {
        Log.d("ScreenShareManager", "startRemoteMirror")
        protocol = "remote_alvolia"
        // Only the application context is kept, so the service, the toasts and the later
        // stopService never hold on to an Activity.
        this.context = context.applicationContext!!
        val intent = Intent(this.context, ScreenShareService::class.java)
        // The foreground service is started before any capture begins, so it is already running
        // when NERtc starts capturing the screen.
        this.context!!.startForegroundService(intent)
        val appContext = this.context!!
        if (pushListener == null) {
            pushListener = CastSessionListener(appContext, this)
        }
        if (AlvoLiaManager.instance == null) {
            synchronized(AlvoLiaManager::class.java) {
                if (AlvoLiaManager.instance == null) {
                    AlvoLiaManager.instance = AlvoLiaManager()
                }
            }
        }
        // init runs with the application context before setCallback, so the callback below is
        // attached to an initialized AlvoLiaManager.
        AlvoLiaManager.instance!!.init(this.context!!)
        if (AlvoLiaManager.instance == null) {
            synchronized(AlvoLiaManager::class.java) {
                if (AlvoLiaManager.instance == null) {
                    AlvoLiaManager.instance = AlvoLiaManager()
                }
            }
        }
        // Error, channel leave and the display's leave each end in stopRemoteMirror; joining the
        // channel starts capture; every other callback only logs.
        AlvoLiaManager.instance!!.setCallback(object : AlvoLiaCallback {
            override fun onError(code: Int) {
                Log.d("ScreenShareManager", "onError: $code")
                // Any error code leads to the same interruption message and a full RTC teardown.
                ToastUtils.show(this@ScreenShareManager.context!!, R.string.share_interrupt)
                stopRemoteMirror()
            }

            override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
                Log.d("ScreenShareManager", "onJoinChannel: $result $channelId $uid")
                // Mirroring is marked and the floating view shown before capture is attempted; a
                // failed capture below undoes this through stopRemoteMirror.
                setMirroring(true)
                FloatingView.show(this@ScreenShareManager.context!!)
                ToastUtils.show(this@ScreenShareManager.context!!, R.string.msg_reason_time_over_tips)
                if (AlvoLiaManager.instance == null) {
                    synchronized(AlvoLiaManager::class.java) {
                        if (AlvoLiaManager.instance == null) {
                            AlvoLiaManager.instance = AlvoLiaManager()
                        }
                    }
                }
                AlvoLiaManager.instance!!

                val captureResult: Int
                val config = NERtcScreenConfig()
                val stopCallback = MediaProjectionStopCallback(this@ScreenShareManager)
                // Loopback recording uses the same permission Intent and stop callback as the
                // screen capture, so device audio is captured together with the screen.
                NERtcEx.getInstance().enableLoopbackRecording(true, data, stopCallback)
                // The profile and frame rate must be on config before startScreenCapture reads it
                // on the next call.
                config.videoProfile = 3
                config.frameRate = NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_15

                // A return of 0 counts as success and starts the push; any other value shows the
                // interruption message and tears the session down.
                captureResult = NERtcEx.getInstance().startScreenCapture(config, data, stopCallback)
                if (captureResult == 0) {
                    if (RemoteServerManager.instance == null) {
                        synchronized(RemoteServerManager::class.java) {
                            if (RemoteServerManager.instance == null) {
                                RemoteServerManager.instance = RemoteServerManager()
                            }
                        }
                    }
                    // startPush takes the current streamId; the only value this class itself
                    // writes to streamId is 0.
                    RemoteServerManager.instance!!.controllerManager.startPush(streamId, "")
                } else {
                    ToastUtils.show(this@ScreenShareManager.context!!, R.string.share_interrupt)
                    stopRemoteMirror()
                }
                Log.d("ScreenShareManager", "onJoinChannel: captureResult=$captureResult")
            }

            override fun onLeaveChannel(result: Int) {
                Log.d("ScreenShareManager", "onLeaveChannel $result")
                // A leave with any result ends the whole RTC session.
                stopRemoteMirror()
            }

            // A joining user counts as the display when its customInfo JSON has "device" equal to
            // "display"; customInfo that is not JSON object text counts as not the display. Only
            // the most recent such user is kept.
            override fun onUserJoined(uid: Long, extraInfo: NERtcUserJoinExtraInfo?) {
                Log.d("ScreenShareManager", "onUserJoined: $uid $extraInfo")
                var isDisplay = false
                val customInfo = extraInfo?.customInfo
                if (customInfo != null) {
                    isDisplay = try {
                        val info = JSONObject(customInfo)
                        // get returns the raw JSON value, so only the string "display" matches:
                        // {"device":"display"} gives true, {"device":"tv"} gives false, and text
                        // that is not a JSON object throws and gives false.
                        info.has("device") && info.get("device") == "display"
                    } catch (e: Exception) {
                        false
                    }
                }
                if (isDisplay) {
                    displayUserId = uid
                }
            }

            override fun onUserLeave(uid: Long, reason: Int, extraInfo: NERtcUserLeaveExtraInfo?) {
                Log.d("ScreenShareManager", "onUserLeave: $uid  $reason $extraInfo")
                // Only the recorded display's leave stops sharing; any other uid leaving just
                // logs.
                if (displayUserId == uid) {
                    // 接收端断开时弹出提示
                    ToastUtils.show(this@ScreenShareManager.context!!, R.string.share_interrupt)
                    stopRemoteMirror()
                }
            }

            // 其余回调仅打印日志
            override fun onFirstAudioDataReceived(uid: Long) {
                Log.v("RtcCallback", "onFirstAudioDataReceived")
            }

            override fun onFirstAudioFrameDecoded(uid: Long) {
                Log.v("RtcCallback", "onFirstAudioFrameDecoded")
            }

            override fun onFirstVideoDataReceived(type: NERtcVideoStreamType, uid: Long) {
                Log.v("RtcCallback", "onFirstVideoDataReceived")
            }
            override fun onFirstVideoDataReceived(uid: Long) {
                Log.v("RtcCallback", "onFirstVideoDataReceived")
            }

            override fun onFirstVideoFrameDecoded(type: NERtcVideoStreamType, uid: Long, width: Int, height: Int) {
                Log.v("RtcCallback", "onFirstVideoFrameDecoded")
            }
            override fun onFirstVideoFrameDecoded(uid: Long, width: Int, height: Int) {
                Log.v("RtcCallback", "onFirstVideoFrameDecoded")
            }

            override fun onLocalAudioVolumeIndication(volume: Int, enableVad: Boolean) {
                Log.v("RtcCallback", "onLocalAudioVolumeIndication")
            }
            override fun onLocalAudioVolumeIndication(volume: Int) {
                Log.v("RtcCallback", "onLocalAudioVolumeIndication")
            }
            override fun onRemoteAudioVolumeIndication(speakerArray: Array<NERtcAudioVolumeInfo>, totalVolume: Int) {
                Log.v("RtcCallback", "onRemoteAudioVolumeIndication")
            }
            override fun onLastmileQuality(quality: Int) {
                Log.v("RtcCallback", "onLastmileQuality")
            }
            override fun onLastmileProbeResult(result: LastmileProbeResult) {
                Log.v("RtcCallback", "onLastmileProbeResult")
            }
            override fun onUserVideoMute(type: NERtcVideoStreamType, uid: Long, mute: Boolean) {
                Log.v("RtcCallback", "onUserVideoMute")
            }
            override fun onUserVideoMute(uid: Long, mute: Boolean) {
                Log.v("RtcCallback", "onUserVideoMute")
            }
            override fun onUserSubStreamVideoStart(uid: Long, maxProfile: Int) {
                Log.v("RtcCallback", "onUserSubStreamVideoStart: $uid")
            }
            override fun onUserSubStreamVideoStop(uid: Long) {
                Log.v("RtcCallback", "onUserSubStreamVideoStop: $uid")
            }

            override fun onUserSubStreamAudioStart(uid: Long) {
                Log.v("RtcCallback", "onUserSubStreamAudioStart")
            }
            override fun onUserSubStreamAudioStop(uid: Long) {
                Log.v("RtcCallback", "onUserSubStreamAudioStop")
            }
            override fun onUserVideoStart(uid: Long, maxProfile: Int) {
                Log.v("RtcCallback", "onUserVideoStart")
            }
            override fun onUserVideoStop(uid: Long) {
                Log.v("RtcCallback", "onUserVideoStop")
            }
            override fun onUserVideoProfileUpdate(uid: Long, maxProfile: Int) {
                Log.v("RtcCallback", "onUserVideoProfileUpdate")
            }
            override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
                Log.v("RtcCallback", "onVirtualBackgroundSourceEnabled")
            }
            override fun onLocalVideoWatermarkState(type: NERtcVideoStreamType, state: Int) {
                Log.v("RtcCallback", "onLocalVideoWatermarkState")
            }
            override fun onLocalVideoRenderSizeChanged(type: NERtcVideoStreamType, width: Int, height: Int) {
                Log.v("RtcCallback", "onLocalVideoRenderSizeChanged")
            }
            override fun onLocalPublishFallbackToAudioOnly(enabled: Boolean, type: NERtcVideoStreamType) {
                Log.v("RtcCallback", "onLocalPublishFallbackToAudioOnly")
            }
            override fun onRemoteSubscribeFallbackToAudioOnly(uid: Long, enabled: Boolean, type: NERtcVideoStreamType) {
                Log.v("RtcCallback", "onRemoteSubscribeFallbackToAudioOnly")
            }
            override fun onRemoteVideoSizeChanged(uid: Long, type: NERtcVideoStreamType, width: Int, height: Int) {
                Log.v("RtcCallback", "onRemoteVideoSizeChanged")
            }
            override fun onWarning(code: Int) {
                Log.v("RtcCallback", "onWarning: $code")
            }

            override fun onClientRoleChange(oldRole: Int, newRole: Int) {
                Log.v("RtcCallback", "onClientRoleChange")
            }
            override fun onConnectionTypeChanged(newConnectionType: Int) {
                Log.v("RtcCallback", "onConnectionTypeChanged")
            }
            override fun onReconnectingStart() {
                Log.v("RtcCallback", "onReconnectingStart")
            }
            override fun onReJoinChannel(result: Int, channelId: Long) {
                Log.v("RtcCallback", "onReJoinChannel")
            }
            override fun onLiveStreamState(taskId: String?, url: String?, state: Int) {
                Log.v("RtcCallback", "onLiveStreamState")
            }
            override fun onUserAudioStart(uid: Long) {
                Log.v("RtcCallback", "onUserAudioStart")
            }
            override fun onUserAudioStop(uid: Long) {
                Log.v("RtcCallback", "onUserAudioStop")
            }
            override fun onUserAudioMute(uid: Long, mute: Boolean) {
                Log.v("RtcCallback", "onUserAudioMute")
            }
            override fun onDisconnect(reason: Int) {
                Log.v("RtcCallback", "onDisconnect: $reason")
            }

            override fun onAudioDeviceChanged(selectedDevice: Int) {
                Log.v("RtcCallback", "onAudioDeviceChanged")
            }
            override fun onAudioDeviceStateChange(deviceType: Int, deviceState: Int) {
                Log.v("RtcCallback", "onAudioDeviceStateChange")
            }
            override fun onLocalAudioFirstPacketSent(audioStreamType: NERtcAudioStreamType) {
                Log.v("RtcCallback", "onLocalAudioFirstPacketSent")
            }
            override fun onAudioMixingStateChanged(reason: Int) {
                Log.v("RtcCallback", "onAudioMixingStateChanged")
            }
            override fun onAudioMixingTimestampUpdate(timestampMS: Long) {
                Log.v("RtcCallback", "onAudioMixingTimestampUpdate")
            }
            override fun onAudioEffectTimestampUpdate(effectId: Long, timestampMS: Long) {
                Log.v("RtcCallback", "onAudioEffectTimestampUpdate")
            }
            override fun onAudioEffectFinished(effectId: Int) {
                Log.v("RtcCallback", "onAudioEffectFinished")
            }
            override fun onVideoDeviceStageChange(state: Int) {
                Log.v("RtcCallback", "onVideoDeviceStageChange")
            }
            override fun onConnectionStateChanged(state: Int, reason: Int) {
                Log.v("RtcCallback", "onConnectionStateChanged")
            }
            override fun onMediaRelayStatesChange(state: Int, channelName: String?) {
                Log.v("RtcCallback", "onMediaRelayStatesChange")
            }
            override fun onMediaRelayReceiveEvent(result: Int, code: Int, channelName: String?) {
                Log.v("RtcCallback", "onMediaRelayReceiveEvent")
            }
            override fun onAudioRecording(resultCode: Int, url: String?) {
                Log.v("RtcCallback", "onAudioRecording")
            }
            override fun onPermissionKeyWillExpire() {
                Log.v("RtcCallback", "onPermissionKeyWillExpire")
            }

            override fun onUpdatePermissionKey(key: String?, result: Int, time: Int) {
                Log.v("RtcCallback", "onUpdatePermissionKey")
            }
            override fun onUserDataStart(uid: Long) {
                Log.v("RtcCallback", "onUserDataStart")
            }
            override fun onUserDataStop(uid: Long) {
                Log.v("RtcCallback", "onUserDataStop")
            }
            override fun onUserDataBufferedAmountChanged(uid: Long, currentAmount: Long) {
                Log.v("RtcCallback", "onUserDataBufferedAmountChanged")
            }
            override fun onUserDataReceiveMessage(uid: Long, data: ByteBuffer?, length: Long) {
                Log.v("RtcCallback", "onUserDataReceiveMessage")
            }
            override fun onUserDataStateChanged(uid: Long) {
                Log.v("RtcCallback", "onUserDataStateChanged")
            }
            override fun onCameraFocusChanged(rect: Rect?) {
                Log.v("RtcCallback", "onCameraFocusChanged")
            }
            override fun onCameraExposureChanged(rect: Rect?) {
                Log.v("RtcCallback", "onCameraExposureChanged")
            }
            override fun onMediaRightChange(isAudioBanned: Boolean, isVideoBanned: Boolean) {
                Log.v("RtcCallback", "onMediaRightChange")
            }
            override fun onRecvSEIMsg(uid: Long, seiMsg: String?) {
                Log.v("RtcCallback", "onRecvSEIMsg")
            }
            override fun onUserSubStreamAudioMute(uid: Long, mute: Boolean) {
                Log.v("RtcCallback", "onUserSubStreamAudioMute")
            }
            // These overloads without extra info only log; display tracking happens in the
            // overloads that carry extra info.
            override fun onUserJoined(uid: Long) {
                Log.v("RtcCallback", "onUserJoined")
            }
            override fun onUserLeave(uid: Long, reason: Int) {
                Log.v("RtcCallback", "onUserLeave")
            }

            override fun onFirstVideoFrameRender(uid: Long, type: NERtcVideoStreamType?, width: Int, height: Int, elapsed: Long) {
                Log.v("RtcCallback", "onFirstVideoFrameRender")
            }
            override fun onLabFeatureCallback(param1: String?, param2: Any?) {
                Log.v("RtcCallback", "onLabFeatureCallback")
            }
            override fun onApiCallExecuted(method: String?, result: Int, info: String?) {
                Log.v("RtcCallback", "onApiCallExecuted")
            }
        })
        // pushListener is registered before requestCast, so cast session events from that request
        // reach CastSessionListener.
        if (RemoteServerManager.instance == null) {
            synchronized(RemoteServerManager::class.java) {
                if (RemoteServerManager.instance == null) {
                    RemoteServerManager.instance = RemoteServerManager()
                }
            }
        }
        RemoteServerManager.instance!!.addCallback(pushListener)
        if (RemoteServerManager.instance == null) {
            synchronized(RemoteServerManager::class.java) {
                if (RemoteServerManager.instance == null) {
                    RemoteServerManager.instance = RemoteServerManager()
                }
            }
        }
        // In the reply, false shows the remote-cast message; true with a count of 0 or less shows
        // the device-limit message.
        RemoteServerManager.instance!!.requestCast(
            CastType.MIX_CAST,
            CastProtocol.NRTC
        ) { bool: Boolean, i: Int ->
            if (!bool) {
                ToastUtils.show(this@ScreenShareManager.context!!, R.string.remote_cast_enable)
            } else {
                if (i <= 0) {
                    ToastUtils.show(this@ScreenShareManager.context!!, R.string.msg_reason_limit_mirror_to_device)
                }
            }
            stopRemoteMirror()
        }
    }

    /**
     * The capture permission's answer for the local path: the source starts on the phone, the
     * foreground service keeps the capture alive, and the TV is asked to mirror (reply 0xE254).
     */
    fun startLocalCapture(context: Context, isGranted: Boolean) {
        // permissionPending follows the grant result, so a denial leaves it false.
        permissionPending = isGranted
        if (isGranted) {
            protocol = "local"
            this.context = context.applicationContext
            // The service is started with the caller's context, and stopLocalMirror later stops it
            // through the stored application context.
            context.startForegroundService(Intent(context, ScreenShareService::class.java))
            // A repeat grant while a source exists keeps the running source instead of starting a
            // second one.
            if (screenSource == null) {
                screenSource = ScreenSource(context)
                screenSource!!.setSourceListener(LoggingSourceListener(context, this))
                screenSource!!.start()
            }
            // The handler is registered before requestMirrorToDevice(true) so the reply to that
            // request finds it; stopLocalMirror removes the same key.
            ServiceHub.getInstance().handlers.put(57940, CommandCallback(context, this))
            DataSender.getInstance().requestMirrorToDevice(true)
        } else {
            ToastUtils.show(context, R.string.msg_no_screen_record_permission_fail)
        }
    }

    /**
     * The capture permission's answer for a P2P mirror through the cloud: asks the cloud for a
     * phone-to-TV cast session over P2P; CastSessionListener starts the source once the TV is ready.
     */
    fun startRemoteP2pCapture(context: Context, isGranted: Boolean, mediaProjection: Intent?) {
        permissionPending = isGranted
        if (isGranted) {
            // Saved so that changeProtocol can switch this session to the RTC route using the same
            // permission.
            mediaProjectionIntent = mediaProjection
            Log.d("ScreenShareManager", "startRemoteP2PMirror")
            protocol = "remote_p2p"
            this.context = context.applicationContext
            val applicationContext = this.context!!
            if (pushListener == null) {
                pushListener = CastSessionListener(applicationContext, this)
            }
            RemoteServerManager.getInstance().addCallback(pushListener)
            // The cast request uses the P2P protocol, and ShareEnableCallback receives its
            // outcome.
            RemoteServerManager.getInstance().requestCast(CastType.MIX_CAST, CastProtocol.P2P, ShareEnableCallback(this))
        } else {
            ToastUtils.show(context, R.string.msg_no_screen_record_permission_fail)
        }
    }

    /**
     * The capture permission's answer for the remote RTC path: the permission Intent is kept for
     * a later protocol change and the RTC mirror starts.
     */
    fun startRemoteAlvoliaCapture(context: Context, isGranted: Boolean, mediaProjection: Intent?) {
        permissionPending = isGranted
        if (isGranted) {
            mediaProjectionIntent = mediaProjection
            // A granted result must carry its Intent; a null one throws here before any state
            // besides permissionPending and mediaProjectionIntent changes.
            startRemoteMirror(context, mediaProjection!!)
        } else {
            ToastUtils.show(context, R.string.msg_no_screen_record_permission_fail)
        }
    }

    /**
     * Dispatches on protocol alone; a string other than the three route names stops nothing.
     * protocol itself is left unchanged after the stop.
     */
    fun stopMirror() {
        Log.d("ScreenShareManager", "stopMirror")
        if (protocol == "local") {
            stopLocalMirror()
        } else if (protocol == "remote_p2p") {
            stopRemoteP2PMirror()
        } else if (protocol == "remote_alvolia") {
            stopRemoteMirror()
        }
    }

    /**
     * The mirroring flag is cleared first, then the service, floating view, command handler and
     * device mirror request are undone. The source's listener is detached before stop and release,
     * so events raised while stopping do not reach LoggingSourceListener.
     */
    fun stopLocalMirror() {
        Log.d("ScreenShareManager", "stopLocalMirror")
        setMirroring(false)
        // Safe-call: if no local start ever stored a context, the service stop is skipped.
        context?.stopService(Intent(context, ScreenShareService::class.java))
        FloatingView.dismiss()
        ServiceHub.getInstance().handlers.remove(57940)
        DataSender.getInstance().requestMirrorToDevice(false)
        if (screenSource != null) {
            screenSource!!.setSourceListener(null)
            screenSource!!.stop()
            screenSource!!.release()
            screenSource = null
        }
    }

    /**
     * Clears the mirroring flag and context, stops the P2P source if one exists, unregisters
     * pushListener, stops the push, then destroys the cast session or sessions chosen by streamId.
     */
    fun stopRemoteP2PMirror() {
        Log.d("ScreenShareManager", "stopRemoteP2PMirror")
        setMirroring(false)
        context = null
        FloatingView.dismiss()
        if (p2pSource != null) {
            p2pSource!!.setSourceListener(null)
        }
        if (p2pSource != null) {
            p2pSource!!.stop()
        }
        p2pSource = null
        RemoteServerManager.getInstance().removeCallback(pushListener)
        // stopPush gets the id before it is reset. Example: with streamId 7, push 7 is stopped,
        // session 7 is destroyed, then streamId becomes 0; with streamId 0, all cast sessions are
        // destroyed on the manager's executor.
        RemoteServerManager.getInstance().controllerManager.stopPush(streamId)
        if (streamId == 0) {
            val manager = RemoteServerManager.getInstance()
            manager.executor.submit(Runnable { manager.controllerManager.destroyAllCastSessions() })
        } else {
            RemoteServerManager.destroySession(RemoteServerManager.getInstance(), streamId)
        }
        streamId = 0
    }

    /**
     * The service is stopped only while context is still set, so a repeated call skips it and runs
     * the rest of the teardown again. The RTC engine is shut down in this order: callback cleared,
     * loopback off, capture stopped, channel left, initialized flag cleared, engine released. Cast
     * cleanup then matches the P2P stop.
     */
    fun stopRemoteMirror() {
        Log.d("ScreenShareManager", "stopRemoteMirror")
        setMirroring(false)
        if (context != null) {
            val intent = Intent(context, ScreenShareService::class.java)
            context!!.stopService(intent)
            context = null
        }
        FloatingView.dismiss()
        AlvoLiaBase.InstanceHolder.getInstance().setCallback(null)
        AlvoLiaBase.InstanceHolder.getInstance()
        NERtcEx.getInstance().enableLoopbackRecording(false, null, null)
        NERtcEx.getInstance().stopScreenCapture()
        AlvoLiaBase.InstanceHolder.getInstance()
        NERtc.getInstance().leaveChannel()
        AlvoLiaBase.InstanceHolder.getInstance().isInitialized = false
        // release comes after leaving the channel and stopping capture, which both go through the
        // same engine.
        NERtc.getInstance().release()
        RemoteServerManager.getInstance().removeCallback(pushListener)
        RemoteServerManager.getInstance().controllerManager.stopPush(streamId)
        // Same rule as the P2P stop: 0 destroys every cast session on the executor, any other id
        // destroys only that session.
        if (streamId == 0) {
            val manager = RemoteServerManager.getInstance()
            manager.executor.submit(Runnable { manager.controllerManager.destroyAllCastSessions() })
        } else {
            RemoteServerManager.destroySession(RemoteServerManager.getInstance(), streamId)
        }
        streamId = 0
    }

    // --------------- ConnectState 监听 --------------

    private class ConnectStateCollector(private val manager: ScreenShareManager) : FlowCollector<ConnectionState> {
        /**
         * Only NotConnected has any effect: if mirroring, it runs the local teardown, and then it
         * clears the flag in either case. Every other state is only logged.
         */
        override suspend fun emit(value: ConnectionState) {
            val connectionState = value
            Log.d("ScreenShareManager", "connectState=$connectionState, isMirror=${manager.isMirroring}")
            if (connectionState is ConnectionState.NotConnected) {
                if (manager.isMirroring) {
                    manager.stopLocalMirror()
                }
                manager.setMirroring(false)
            }
        }
    }

    // ----------- Channel State Handler ----------------

    private class ChannelStateHandler(private val manager: ScreenShareManager) : Function1<Boolean, Unit> {
        /**
         * A false value only clears the mirroring and pending flags without running any teardown;
         * a true value changes nothing.
         */
        override fun invoke(channelConnected: Boolean) {
            if (!channelConnected) {
                manager.setMirroring(false)
            }
        }
    }

    // ------------ ObserverAdapter for LiveData ---------------
    private class ObserverAdapter(private val handler: Function1<Boolean, Unit>) : Observer<Boolean> {
        /**
         * Forwards each LiveData value unchanged to the Kotlin function it wraps.
         */
        override fun onChanged(value: Boolean) {
            handler.invoke(value)
        }
    }

    // holder of the single instance
    object InstanceHolder {
        /**
         * The object is initialized, and this instance constructed, when InstanceHolder is first
         * accessed.
         */
        val INSTANCE = ScreenShareManager()
    }

    companion object {
        @JvmStatic
        fun changeProtocol(context: Context, manager: ScreenShareManager) {
            Log.d("ScreenShareManager", "changeProtocol: current protocol=${manager.protocol}")
            if (manager.protocol == "remote_p2p") {
                manager.permissionPending = true
                val data = manager.mediaProjectionIntent
                if (data == null) {
                    CaptureManager.getInstance(context).requestCapturePermission { isGranted, resultData ->
                        manager.startRemoteAlvoliaCapture(context, isGranted, resultData)
                    }
                } else {
                    manager.startRemoteMirror(context, data)
                }
            }
        }
    }
}
