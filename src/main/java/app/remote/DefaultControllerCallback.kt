/*
 * No-op implementation of the SDK controller callback, so subclasses override only the events they
 * need. RemoteServerManager installs one subclass as the SDK callback and passes each event on to
 * the instances registered with it. The account-bind and user-kicked handlers are final, so
 * subclasses cannot receive those events.
 */
package app.remote

import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage
import com.selnolix.yimultiscreenserver.sdk.manager.ControllerManager
import com.selnolix.yimultiscreenserver.sdk.util.CastError
import com.selnolix.yimultiscreenserver.sdk.vo.account.AccountBindDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.account.LoginUserVO
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO

/**
 * 默认协议回调处理类
 */
open class DefaultControllerCallback : ControllerManager.IControllerCallback {

    override fun onDisplayConnected(display: DisplayDeviceVO?, controller: ControllerDeviceVO?) {}

    override fun onDisplayDisconnected(display: DisplayDeviceVO?) {}

    override fun onDisplayOffline(display: DisplayDeviceVO?) {}

    override fun onDisplayReport(report: DisplayReportVO?) {}

    /**
     * Final, and RemoteServerManager's dispatcher cannot override it either, so no registered
     * listener ever receives this event or the two below.
     */
    final override fun onAccountBindDeviceOnline(device: AccountBindDeviceVO?) {}

    final override fun onAccountBindDeviceOffline(device: AccountBindDeviceVO?) {}

    final override fun onUserHasBeenKicked(user: LoginUserVO?) {}

    /**
     * Unlike the other handlers, this one takes a non-null CastError.
     */
    override fun onError(error: CastError) {}

    override fun onReadyToPush(session: CastSessionVO?, mediaPayload: String?) {}

    override fun onCastSessionCreate(session: CastSessionVO?) {}

    override fun onCastSessionPushStart(session: CastSessionVO?, mediaPayload: String?) {}

    override fun onCastSessionPushEnd(session: CastSessionVO?) {}

    override fun onCastSessionDestroy(
        session: CastSessionVO?,
        reason: CastSessionMessage.SessionDestroyReason?
    ) {}

    override fun onMySelfDisconnected(message: String?) {}
}
