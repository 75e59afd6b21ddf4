/*
 * Callback receiving each packet as an integer type plus raw payload bytes.
 */
package com.selnolix.networklibrary.api

interface PacketListener {
    fun onPacket(type: Int, payload: ByteArray)
}
