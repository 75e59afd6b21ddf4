/*
 * Sends a UPnP AVTransport Play action to the given service and reports the outcome to onPlayed,
 * true on success and false on failure. The callback runs before the log line. Logging uses the
 * owning DlnaController's tag.
 */
package com.selnolix.tool.media.dlna

import android.util.Log
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.meta.Service
import org.jupnp.support.avtransport.callback.Play

internal class PlayCallback(
    private val owner: DlnaController,
    private val onPlayed: (Boolean) -> Unit,
    service: Service<*, *>
) :
    Play(
        service
    ) {
    private val logTag = owner.logTag

    override fun success(invocation: ActionInvocation<out Service<*, *>>?) {
        onPlayed(true)
        Log.d(logTag, "Play: success")
    }

    override fun failure(
        invocation: ActionInvocation<out Service<*, *>>?,
        operation: UpnpResponse?,
        defaultMsg: String?
    ) {
        onPlayed(false)
        Log.e(logTag, "Play: failure $defaultMsg")
    }
}
