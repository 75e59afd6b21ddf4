/*
 * Process-wide StateFlow of the current NetworkState, starting at Ready.
 */
package com.selnolix.networklibrary.api

import kotlinx.coroutines.flow.MutableStateFlow

object NetworkStateHolder {
    val stateFlow = MutableStateFlow<NetworkState>(NetworkState.Ready)

    fun setNetworkState(networkState: NetworkState) {
        // Re-setting the current state emits nothing, since StateFlow drops equal values.
        stateFlow.value = networkState
    }
}
