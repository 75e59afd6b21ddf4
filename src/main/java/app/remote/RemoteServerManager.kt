/*
 * Lazily created singleton that wraps the SDK ControllerManager and fans its events out to
 * listeners. Construction builds the manager once, using AppConstants.controllerDeviceId and the
 * current network values, so both must be ready before the first getInstance call. Each SDK event
 * goes to one internal callback, which logs it and updates the connection state, the
 * BusinessManager capability flags and the last display report. It then forwards the event to each
 * listener added through addCallback. requestCast and destroySession queue their work on a
 * single-thread executor, and requestCast reads its slot counts from the last report.
 */
package app.remote

import androidx.lifecycle.MutableLiveData

import json.CoroutineHelper

import logger.SdkLogger

import business.BusinessManager

import com.selnolix.yimultiscreenserver.sdk.config.DefaultHTTPConfig
import com.selnolix.yimultiscreenserver.sdk.config.DefaultMQTTConfig
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage
import com.selnolix.yimultiscreenserver.sdk.manager.ControllerManager
import com.selnolix.yimultiscreenserver.sdk.util.CastError
import com.selnolix.yimultiscreenserver.sdk.util.SDKLog
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceType
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO

import app.dispatch.ActionRunnable

import session.SessionDestroyTask

import app.ui.NetworkProvider

import client.HttpRequestImpl
import client.MqttClientImpl

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class RemoteServerManager {

    private val tag = "RemoteServerManager"
    /**
     * Listeners receive events in the order they were added, and addCallback keeps each one at
     * most once, judged by equals.
     */
    private val callbacks = ArrayList<DefaultControllerCallback>()
    /**
     * Assigned once in init; ConnectionTask and SinkTask call disconnectDisplay and connectDisplay
     * on it.
     */
    val controllerManager: ControllerManager
    /**
     * Connect, disconnect, session-destroy and cast tasks run one at a time, in submission order,
     * off the caller thread.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Replaced on each onDisplayReport; requestCast reads the cast-enable flag and the castSlots
     * from whatever report arrived last.
     */
    var connectedDevice = DisplayReportVO()
    /**
     * Starts false. Because the value is posted, it can be updated from any thread, and observers
     * see it on the main thread.
     */
    val connectedState = MutableLiveData(false)

    companion object SingletonAccessor {
        // Volatile makes a thread that passes the unlocked check below see a fully constructed
        // instance.
        @Volatile
        @JvmField
        var instance: RemoteServerManager? = null

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from each building a manager.
        fun getInstance(): RemoteServerManager {
            if (instance == null) {
                synchronized(RemoteServerManager::class.java) {
                    if (instance == null) {
                        instance = RemoteServerManager()
                    }
                }
            }
            return instance!!
        }

        // 主动停止session
        @JvmStatic
        fun destroySession(manager: RemoteServerManager, sessionId: Int) {
            val task = SessionDestroyTask(
                sessionId,
                2,
                manager,
                CastSessionMessage.SessionDestroyReason.NONE
            )
            // The returned Future is not kept, so callers cannot wait for or cancel the destroy
            // task; it runs after any tasks queued before it.
            manager.executor.submit(task)
        }
    }

    /**
     * The device ID and the IP, gateway and mask are read only here, so changing them later does
     * not affect this manager.
     */
    init {
        controllerManager =
            ControllerManager.Builder()
                .initControllerDeviceId(AppConstants.controllerDeviceId)
                .initControllerType(ControllerDeviceType.Android)
                .initNetwork(
                    NetworkProvider.getLocalIpAddress(),
                    NetworkProvider.getGateway(),
                    NetworkProvider.getMask()
                )
                .setCallback(object : DefaultControllerCallback() {

                    // Marks the device connected and updates the BusinessManager flags before
                    // forwarding the event, so listeners run after the state change has been
                    // posted.
                    override fun onDisplayConnected(display: DisplayDeviceVO?, controller: ControllerDeviceVO?) {
                        SDKLog.d(tag, "onDisplayConnected = $display")
                        updateConnectionState(true)
                        for (callback in callbacks) {
                            callback.onDisplayConnected(display, controller)
                        }
                    }

                    override fun onDisplayDisconnected(display: DisplayDeviceVO?) {
                        SDKLog.d(tag, "onDisplayDisconnected = $display")
                        updateConnectionState(false)
                        for (callback in callbacks) callback.onDisplayDisconnected(display)
                    }

                    // An offline display is handled exactly like a disconnect: the same state
                    // update runs before forwarding.
                    override fun onDisplayOffline(display: DisplayDeviceVO?) {
                        SDKLog.d(tag, "onDisplayOffline = $display")
                        updateConnectionState(false)
                        for (callback in callbacks) callback.onDisplayOffline(display)
                    }

                    override fun onDisplayReport(report: DisplayReportVO?) {
                        SDKLog.d(tag, "onDisplayReport = $report")
                        // A null report falls back to a new DisplayReportVO, so the reads below
                        // always have an object; listeners still receive the original, possibly
                        // null, report.
                        connectedDevice = report ?: DisplayReportVO()
                        // Passes false, false as updateConnectionState(true) does, then puts the
                        // display's seven reported support flags where that call puts seven true
                        // values.
                        BusinessManager.Holder.INSTANCE.initRemoteDevice(
                            false,
                            false,
                            connectedDevice.displaySupport.isSupportMirrorToDisplay(),
                            connectedDevice.displaySupport.isSupportMirrorToController(),
                            connectedDevice.displaySupport.isSupportDisplayAppInstall(),
                            connectedDevice.displaySupport.isSupportShareDocumentToDisplay(),
                            connectedDevice.displaySupport.isSupportDisplayScreenCapture(),
                            connectedDevice.displaySupport.isSupportShareImageToDisplay(),
                            connectedDevice.displaySupport.isSupportShareVideoToDisplay()
                        )
                        // Publishes the report's cast-exclusive flag; postValue lets this callback
                        // run off the main thread.
                        BusinessManager.Holder.INSTANCE.castOnlyState.postValue(connectedDevice.isCastExclusive)
                        for (callback in callbacks) callback.onDisplayReport(report)
                    }

                    override fun onError(error: CastError) {
                        SDKLog.d(tag, "onError = $error")
                        for (callback in callbacks) callback.onError(error)
                    }

                    override fun onReadyToPush(session: CastSessionVO?, mediaPayload: String?) {
                        SDKLog.d(tag, "onReadyToPush session = $session, mediaPayload = $mediaPayload")
                        for (callback in callbacks) callback.onReadyToPush(session, mediaPayload)
                    }

                    override fun onCastSessionCreate(session: CastSessionVO?) {
                        SDKLog.d(tag, "onCastSessionCreate = $session")
                        for (callback in callbacks) callback.onCastSessionCreate(session)
                    }

                    override fun onCastSessionPushStart(session: CastSessionVO?, mediaPayload: String?) {
                        SDKLog.d(tag, "onCastSessionPushStart session = $session, mediaPayload = $mediaPayload")
                        for (callback in callbacks) callback.onCastSessionPushStart(session, mediaPayload)
                    }

                    override fun onCastSessionPushEnd(session: CastSessionVO?) {
                        SDKLog.d(tag, "onCastSessionPushEnd = $session")
                        for (callback in callbacks) callback.onCastSessionPushEnd(session)
                    }

                    override fun onCastSessionDestroy(
                        session: CastSessionVO?,
                        reason: CastSessionMessage.SessionDestroyReason?
                    ) {
                        SDKLog.d(tag, "onCastSessionDestroy session=$session reason=$reason")
                        for (callback in callbacks) callback.onCastSessionDestroy(session, reason)
                    }

                    // Losing this controller's own connection also marks the device disconnected
                    // before listeners are told.
                    override fun onMySelfDisconnected(message: String?) {
                        SDKLog.d(tag, "onMySelfDisconnected = $message")
                        updateConnectionState(false)
                        for (callback in callbacks) callback.onMySelfDisconnected(message)
                    }
                })
                .setHttpRequestImpl(HttpRequestImpl(), DefaultHTTPConfig(), false)
                .setMQTTClientImpl(MqttClientImpl(), DefaultMQTTConfig(), false)
                .setJsonImpl(CoroutineHelper())
                .setSDKLogger(SdkLogger())
                .build()
    }

    // 新增回调监听
    fun addCallback(callback: DefaultControllerCallback?) {
        // A null callback and one already present are both ignored, so adding a listener twice
        // causes no duplicate events.
        callback?.run {
            if (!callbacks.contains(this)) {
                callbacks.add(this)
            }
        }
    }

    // 移除协议回调监听
    fun removeCallback(callback: DefaultControllerCallback?) {
        // ArrayList.remove drops the first element equal to the callback; a null callback is
        // ignored.
        callback?.run { if (callbacks.contains(this)) callbacks.remove(this) }
    }

    // 按投屏类型检查槽位：可投且有余量时提交投屏任务，否则回调可投状态与剩余数量
    fun requestCast(
        castType: CastType,
        protocol: CastProtocol,
        callback: (Boolean, Int) -> Unit
    ) {
        // Every slot whose castType matches is handled on its own, so several matching slots can
        // queue several tasks; if none match, nothing is queued and the callback is never invoked.
        for (slot in connectedDevice.castSlots) {
            if (slot.castType == castType) {
                // Example: max 3 and used 1 give remain 2, so a task is queued while casting is
                // enabled; max 2 and used 2 give remain 0, so the callback receives the enable
                // flag and 0.
                val remain = slot.max - slot.used
                // A disabled cast is reported even when slots are free, for example
                // callback(false, 2); the callback runs only on these refusal paths.
                if (!connectedDevice.isCastEnable || remain <= 0) {
                    callback.invoke(connectedDevice.isCastEnable, remain)
                    continue
                }
                // The cast action runs on the shared executor, after any connect, disconnect or
                // destroy tasks queued earlier.
                executor.submit(
                    ActionRunnable(
                        this,
                        2,
                        castType,
                        protocol
                    )
                )
            }
        }
    }

    /**
     * Both branches set the last seven BusinessManager flags to true, and only the first two
     * differ: false when connected, true when disconnected. A later onDisplayReport replaces the
     * seven with the display's real support flags.
     */
    fun updateConnectionState(connected: Boolean) {
        if (connected) {
            BusinessManager.Holder.INSTANCE.initRemoteDevice(
                false,
                false,
                true,
                true,
                true,
                true,
                true,
                true,
                true
            )
        } else {
            BusinessManager.Holder.INSTANCE.initRemoteDevice(
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true
            )
        }
        // Posted after the BusinessManager update; if several posts happen before the main thread
        // runs, observers may see only the latest value.
        connectedState.postValue(connected)
    }
}
