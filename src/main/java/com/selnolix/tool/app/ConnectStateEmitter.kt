/*
 * When the connection state becomes Connecting or NotConnected, this dismisses each in-progress
 * install dialog, empties installingMap and dismisses the shared install dialog. Other states
 * change nothing.
 */
package com.selnolix.tool.app

import com.selnolix.networklibrary.api.ConnectionState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 连接状态
 *
 */
object ConnectStateEmitter : FlowCollector<ConnectionState> {
    override suspend fun emit(state: ConnectionState) {
        if (state is ConnectionState.Connecting || state is ConnectionState.NotConnected) {
            AppInstallManager.let {
                it.installingMap.forEach { entry -> entry.value.dialog?.dismiss() }
                it.installingMap.clear()

                it.installDialog?.dismiss()
            }
        }
    }
}
