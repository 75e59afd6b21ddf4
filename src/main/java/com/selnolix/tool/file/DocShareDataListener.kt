/*
 * Parses each incoming packet as UTF-8 JSON and publishes a TV status code, paired with the
 * reported path, to the view model's statusFlow. The commandId is ignored, so every packet
 * reaching this listener is handled the same way.
 */
package com.selnolix.tool.file

import android.util.Log
import com.selnolix.networklibrary.api.PacketListener
import org.json.JSONObject
import java.nio.charset.StandardCharsets

class DocShareDataListener(
    private val viewModel: DocShareViewModel
) : PacketListener {
    override fun onPacket(commandId: Int, data: ByteArray) {
        var json: JSONObject? = null
        try {
            json = JSONObject(String(data, StandardCharsets.UTF_8))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If parsing failed, json is null and so are result and path; optString returns an empty
        // string for a missing key, which falls to the else branch and also clears the status.
        val result = json?.optString("result")
        val path = json?.optString("path")
        if (result == null) {
            viewModel.statusFlow.value = null
        } else {
            when (result) {
                "1000" -> viewModel.statusFlow.value = Pair(TvStatusCode.DOWNLOAD_SUCCESS, path)
                "1001" -> viewModel.statusFlow.value = Pair(TvStatusCode.DOWNLOAD_FAILURE, path)
                "2000" -> viewModel.statusFlow.value = Pair(TvStatusCode.UPLOAD_SUCCESS, path)
                "2001" -> viewModel.statusFlow.value = Pair(TvStatusCode.UPLOAD_FAILURE, path)
                "3000" -> viewModel.statusFlow.value = Pair(TvStatusCode.EXIT, path)
                "3001" -> viewModel.statusFlow.value = Pair(TvStatusCode.EXIT_FAILURE, path)
                else -> viewModel.statusFlow.value = null
            }
        }

        Log.d(viewModel.tag, "DeviceDataListener callback: $json")
    }
}
