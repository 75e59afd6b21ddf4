/*
 * Feeds the shared SearchClient state flow into a ConnectStateCollector; run suspends while
 * collecting, so the calling scope decides when collection stops.
 */
package com.selnolix.tool.media.ui

import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.networklibrary.api.SearchClient

class ConnectStateObserver(
    private val activity: ScreenActivity,
    private val connectFailDialog: ConnectFailDialog
) {
    suspend fun run() {
        SearchClient.stateFlow.collect(ConnectStateCollector( activity, connectFailDialog))
    }
}
