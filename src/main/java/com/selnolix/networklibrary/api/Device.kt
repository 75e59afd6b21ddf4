/*
 * Describes a discovered device as one of two variants sharing name, IP and MAC; SDK9 additionally
 * carries platform, serial number and TCP and UDP ports.
 */
package com.selnolix.networklibrary.api

sealed interface Device {
    val name: String
    val ipAddress: String
    val macAddress: String

    data class SDK8(
        override val name: String,
        override val ipAddress: String,
        override val macAddress: String,
    ) : Device

    data class SDK9(
        override val name: String,
        override val ipAddress: String,
        override val macAddress: String,
        val platform: String,
        val serialNumber: String,
        val tcpPort: Int,
        val udpPort: Int
    ) : Device
}
