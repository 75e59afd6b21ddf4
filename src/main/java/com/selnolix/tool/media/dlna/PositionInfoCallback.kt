/*
 * Asks the AVTransport service for the current playback position and passes the result, which may
 * be null, to onPositionReceived.
 */
package com.selnolix.tool.media.dlna

import android.util.Log
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.meta.Service
import org.jupnp.support.avtransport.callback.GetPositionInfo
import org.jupnp.support.model.PositionInfo

internal class PositionInfoCallback(
    private val owner: DlnaController,
    private val onPositionReceived: (PositionInfo?) -> Unit,
    service: Service<*, *>
) : GetPositionInfo(
    service
) {
    private val logTag = owner.logTag

    override fun received(
        invocation: ActionInvocation<out Service<*, *>>?,
        positionInfo: PositionInfo?
    ) {
        Log.d(
            logTag,
            "GetPosition received: current Position ${positionInfo?.trackDuration} ${positionInfo?.elapsedPercent}"
        )
        onPositionReceived(positionInfo)
    }

    override fun success(invocation: ActionInvocation<*>?) {
        // The library's GetPositionInfo builds the PositionInfo in super.success and hands it to
        // received, so dropping this call would stop every position update.
        super.success(invocation)
        Log.d(logTag, "GetPosition: success")
    }

    override fun failure(
        invocation: ActionInvocation<*>?,
        operation: UpnpResponse,
        defaultMsg: String
    ) {
        // onPositionReceived is not called on failure, so callers get no signal and keep their
        // last position.
        Log.e(logTag, "GetPosition: failure $defaultMsg")
    }
}
