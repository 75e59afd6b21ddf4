package com.selnolix.tool.media.dlna

import android.util.Log
import org.fourthline.cling.model.action.ActionInvocation
import org.fourthline.cling.model.message.UpnpResponse
import org.fourthline.cling.model.meta.Service
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo
import org.fourthline.cling.support.model.TransportInfo

/**
 * Asks for transport info once and passes it, which may be null, to onTransportInfoReceived.
 */
internal class TransportInfoCallback(
    private val owner: DlnaController,
    private val onTransportInfoReceived: (TransportInfo?) -> Unit,
    service: Service<*, *>
) : GetTransportInfo(
    service
) {
    private val logTag = owner.logTag

    override fun received(
        invocation: ActionInvocation<out Service<*, *>>?,
        transportInfo: TransportInfo?
    ) {
        Log.d(logTag, "GetTransportInfo received: success")
        onTransportInfoReceived(transportInfo)
    }

    /**
     * A failure only logs, so onTransportInfoReceived is never called for this request.
     */
    override fun failure(
        invocation: ActionInvocation<out Service<*, *>>?,
        operation: UpnpResponse?,
        defaultMsg: String?
    ) {
        Log.e(logTag, "GetTransportInfo: failure $defaultMsg")
    }
}
