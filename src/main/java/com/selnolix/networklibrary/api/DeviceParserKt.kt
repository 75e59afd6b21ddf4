/*
 * Turns a received UDP broadcast into a Device and compares devices by network identity.
 */
package com.selnolix.networklibrary.api

import org.json.JSONException
import org.json.JSONObject
import udp.ReceivedDatagram

/**
 * True when IP and MAC both match; name and SDK-specific fields are ignored, so an SDK8 and an
 * SDK9 with the same addresses count as the same.
 */
fun Device.isSameDevice(target: Device): Boolean =
    ipAddress == target.ipAddress && macAddress == target.macAddress

/**
 * Same test as isSameDevice: IP and MAC equality only.
 */
fun Device.matchesDevice(other: Device): Boolean =
    ipAddress == other.ipAddress && macAddress == other.macAddress

@Throws(JSONException::class)
fun ReceivedDatagram.parseDevice(): Device {
    // The IP always comes from the sender's address, never from the payload.
    val hostAddress = this.address.hostString
    // Lengths above 8 are read as JSON with "device" and "encodeData" objects; a missing key
    // throws JSONException, and a null payload throws on !!.
    return if (this.datagram.length > 8) {
        // Sdk9 设备的广播
        val json = JSONObject(this.datagram.payload!!)
        val device = json.getJSONObject("device")
        val offsiteInfo = json.getJSONObject("encodeData")
        Device.SDK9(
            name = device.getString(
                "devName"
            ),
            ipAddress = hostAddress,
            macAddress = offsiteInfo.getString(
                "macAddress"
            ),
            platform = device.getString(
                "platform"
            ),
            serialNumber = offsiteInfo.getString(
                "serialNumber"
            ),
            tcpPort = offsiteInfo.getInt(
                "tcpPort"
            ),
            udpPort = offsiteInfo.getInt(
                "udpPort"
            )
        )
    } else {
        // Sdk8 设备的广播
        val array = this.datagram.payload!!.split("&")
        // Example: payload "TV&00:11" splits to ["TV", "00:11"], giving name TV and MAC 00:11; a
        // payload without "&" makes array[1] throw.
        Device.SDK8(
            name = array[0],
            ipAddress = hostAddress,
            macAddress = array[1]
        )
    }
}
