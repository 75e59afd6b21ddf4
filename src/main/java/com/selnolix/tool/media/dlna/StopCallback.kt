/*
 * Runs the AVTransport Stop action on the given service and only logs the outcome under the
 * controller's tag, so callers are never told whether the stop worked.
 */
package com.selnolix.tool.media.dlna

import android.util.Log
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.meta.Service
import org.jupnp.support.avtransport.callback.Stop

class StopCallback(service: Service<*, *>, private val controller: DlnaController) : Stop(service) {
    override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {
        Log.e(controller.logTag, "Stop: failure $defaultMsg")
    }

    override fun success(invocation: ActionInvocation<*>?) {
        // Calling super keeps the base Stop success handling before the log line.
        super.success(invocation)
        Log.d(controller.logTag, "Stop: success")
    }
}
