/*
 * Shows a connection-failure dialog over SelectDirActivity whenever the connection state flow
 * reports NotConnected. initView repeats collection of SearchClient.stateFlow for each STARTED
 * period. ConnectStateCollectBlock starts the collect, and ConnectFailEmitter decides for each
 * value.
 */
package com.selnolix.tool.media.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import kotlinx.coroutines.flow.FlowCollector

class SelectDirInitViewCoroutine(private val activity: SelectDirActivity) {

    suspend fun initView() {
        // Collection runs while the activity is at least STARTED and is cancelled when it drops
        // below. This call returns only once the lifecycle is destroyed.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ConnectStateCollectBlock(activity).collectState()
        }
    }

    class ConnectStateCollectBlock(private val activity: SelectDirActivity) {

        suspend fun collectState() {
            SearchClient.stateFlow.collect(ConnectFailEmitter(activity))
        }
    }

    class ConnectFailEmitter(private val activity: SelectDirActivity) :
        FlowCollector<ConnectionState> {

        override suspend fun emit(value: ConnectionState) {
            // Only NotConnected values pass. Each one shows a new dialog under the same tag, with
            // no check for a dialog already showing.
            if (value !is ConnectionState.Connected &&
                value !is ConnectionState.Connecting &&
                value is ConnectionState.NotConnected
            ) {
                val fragment = ConnectFailDialog()
                fragment.show(activity.supportFragmentManager, "ConnectFailDialog")
            }
        }
    }
}
