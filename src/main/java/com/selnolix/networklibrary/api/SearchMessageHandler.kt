/*
 * Forwards each Handler message's what and byte-array obj to every SearchClient listener and
 * reports the message as handled.
 */
package com.selnolix.networklibrary.api

import android.os.Handler
import android.os.Message

class SearchMessageHandler : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        SearchClient.listeners.forEach {
            it.onPacket(msg.what, msg.obj as ByteArray)
        }
        return true
    }
}
