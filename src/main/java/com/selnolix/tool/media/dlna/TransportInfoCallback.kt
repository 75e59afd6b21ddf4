/*
 * Queries the AVTransport service's transport info and forwards it, which may be null, to
 * onTransportInfoReceived. success is left to the library, which calls received.
 */
package com.selnolix.tool.media.dlna

import android.util.Log
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.meta.Service
import org.jupnp.support.avtransport.callback.GetTransportInfo
import org.jupnp.support.model.TransportInfo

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

    override fun failure(
        invocation: ActionInvocation<out Service<*, *>>?,
        operation: UpnpResponse?,
        defaultMsg: String?
    ) {
        // Failure is only logged; onTransportInfoReceived is not called.
        Log.e(logTag, "GetTransportInfo: failure $defaultMsg")
    }
}
