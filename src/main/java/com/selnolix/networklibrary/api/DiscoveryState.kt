/*
 * Tracks a discovery run: idle, searching or complete with device lists, stopped, cancelled, or
 * failed with the causing Throwable.
 */
package com.selnolix.networklibrary.api

sealed interface DiscoveryState {
    object Idle : DiscoveryState
    data class Searching(val devices: List<Device>) : DiscoveryState
    data class Complete(val devices: List<Device>) : DiscoveryState
    object Stopped : DiscoveryState
    object Cancelled : DiscoveryState
    data class Error(val e: Throwable) : DiscoveryState
}
