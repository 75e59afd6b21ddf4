/*
 * Maps numeric connection events onto SearchClient.stateFlow: 0 disconnects, while 1 and 2 move
 * the current device to Connecting and Connected.
 */
package com.selnolix.networklibrary.api

import tcp.StateTransitioner

internal class SearchStateTransitioner : StateTransitioner() {

    override fun transition(event: Int) {
        if (event == 0) {
            SearchClient.stateFlow.value = ConnectionState.NotConnected.NoError
        } else {
            // Nonzero events need a device from the current state. In NotConnected this throws,
            // and event numbers other than 1 and 2 leave the state unchanged.
            val device = when (val value = SearchClient.stateFlow.value) {
                is ConnectionState.Connected -> value.device
                is ConnectionState.Connecting -> value.device
                is ConnectionState.NotConnected -> throw Exception("device is null")
            }

            when (event) {
                1 -> {
                    SearchClient.stateFlow.value = ConnectionState.Connecting(device)
                }

                2 -> {
                    SearchClient.stateFlow.value = ConnectionState.Connected(device)
                }
            }
        }
    }
}
