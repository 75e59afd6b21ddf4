/*
 * Turns a switch toggle into a small JSON command sent over the SearchClient connection, framed
 * with a four-byte header. The live connection state is copied into the DataSender singleton
 * first, and nothing is sent unless that state is Connected.
 */
package com.selnolix.tool.file

import android.util.Log
import com.selnolix.common.view.KKSwitch
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import org.json.JSONException
import org.json.JSONObject
import app.remote2.DataSender
import java.nio.charset.StandardCharsets

class CurrentCastSwitchListener(
    private val activity: DocumentActivity
) : KKSwitch.OnCheckedChangeListener {

    override fun onCheckedChanged(isChecked: Boolean) {
        Log.d(activity.tag, "onCheckedChanged: $isChecked")
        val sender = DataSender.getInstance()
        // The sender's state is refreshed from SearchClient on every toggle, so the check below
        // sees the current connection rather than an older value.
        sender.state = SearchClient.connectState.value
        if (sender.state is ConnectionState.Connected) {
            Log.d("SendDataImpl", "sendOnlyCurrentCast")
            val json = JSONObject()
            try {
                json.put("state", isChecked)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val body = json.toString().toByteArray(StandardCharsets.UTF_8)
            val length = body.size
            val packet = ByteArray(length + 4)
            System.arraycopy(body, 0, packet, 4, body.size)
            // 包头：2字节长度 + 2字节命令字
            packet[0] = (length shr 8).toByte()
            packet[1] = length.toByte()
            packet[2] = 98.toByte()
            // toByte keeps only the low eight bits of this constant.
            packet[3] = 25174.toByte()
            SearchClient.sendData(packet)
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected")
        }
    }
}
