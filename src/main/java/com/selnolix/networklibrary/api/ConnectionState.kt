/*
 * Models a link as connecting to or connected with a specific Device, or not connected with a flag
 * recording whether an error occurred.
 */
package com.selnolix.networklibrary.api

sealed interface ConnectionState {
    data class Connecting(val device: Device) : ConnectionState

    data class Connected(val device: Device) : ConnectionState

    data class NotConnected(val error: Boolean) : ConnectionState {
        companion object {
            val NoError = NotConnected(false)
            val WithError = NotConnected(true)
        }
    }
}
