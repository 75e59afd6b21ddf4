package com.selnolix.tool.screen.share

import android.content.Context
import android.util.Log
import com.selnolix.networklibrary.api.PacketListener
import org.json.JSONObject
import java.nio.charset.StandardCharsets

class CommandCallback(
    val context: Context,
    val manager: ScreenShareManager,
) : PacketListener {

    override fun onPacket(cmd: Int, data: ByteArray) {
        val manager = manager
        Log.d(
            "ScreenShareManager",
            "callback: cmd=$cmd data=" + String(data, StandardCharsets.UTF_8)
        )
        // A payload that is not a JSON object is logged and dropped, and no task is posted.
        val jsonObject = try {
            JSONObject(String(data, StandardCharsets.UTF_8))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (jsonObject != null) {
            // A missing result counts as 0, and any non-negative value is ignored. -1 posts
            // DisconnectTask opcode 1 and -2 (the remote device disconnected) posts DisconnectTask
            // opcode 0, which stops all mirroring. Any other negative value posts
            // OfflineTask opcode 1; for example, {"result":-3} shows share_interrupt and stops the
            // local mirror.
            val result = jsonObject.optInt("result", 0)
            when {
                result >= 0 -> {}
                result < 0 -> {
                    if (result == -1) {
                        manager.mainHandler.post(DisconnectTask(1, context, manager))
                    } else if (result == -2) {
                        manager.mainHandler.post(DisconnectTask(0, context, manager))
                    } else {
                        manager.mainHandler.post(OfflineTask(1, context, manager))
                    }
                }
            }
        }
    }
}
