/*
 * Sends a UPnP AVTransport Pause action to the given service and reports the outcome to onPaused,
 * true on success and false on failure. The callback runs before the log line. Logging uses the
 * owning DlnaController's tag.
 */
package com.selnolix.tool.media.dlna

import android.util.Log
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.meta.Service
import org.jupnp.support.avtransport.callback.Pause

internal class PauseCallback(
    private val owner: DlnaController,
    private val onPaused: (Boolean) -> Unit,
    service: Service<*, *>
) :
    Pause(
        service
    ) {
    private val logTag = owner.logTag

    override fun success(invocation: ActionInvocation<out Service<*, *>>?) {
        onPaused(true)
        Log.d(logTag, "Pause: success")
    }

    override fun failure(
        invocation: ActionInvocation<out Service<*, *>>?,
        operation: UpnpResponse?,
        defaultMsg: String?
    ) {
        onPaused(false)
        Log.e(logTag, "Pause: failure $defaultMsg")
    }
}
