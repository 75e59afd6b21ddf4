/*
 * Copies the feature switches from the online configuration into the shared BusinessManager
 * whenever a message reaches this callback. Each switch is read from a JSON key and defaults to
 * true when that key is absent. Because the config is read from OnlineConfig when the message is
 * handled, the message's own contents are not used.
 */
package com.selnolix.yimultiscreen

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import business.BusinessManager
import app.online.OnlineConfig
import org.json.JSONException
import org.json.JSONObject

class BusinessConfigHandler : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        val manager = BusinessManager.Holder.INSTANCE
        val configStr = OnlineConfig.SingletonHolder.INSTANCE.stateInfo
        try {
            // A null or empty config skips every assignment, so the manager keeps the switch
            // values it already had.
            if (!TextUtils.isEmpty(configStr)) {
                val jsonObj = JSONObject(configStr)
                // optBoolean gives the default true for a missing key or a value it cannot read as
                // a boolean, so {"fileShare":false} turns off only file sharing.
                manager.enableMirrorToDevice = (
                    jsonObj.optBoolean("mirrorToDevice", true)
                )
                manager.enableMirrorToPhone = (
                    jsonObj.optBoolean("mirrorToPhone", true)
                )
                manager.enableRemoteMirror = (
                    jsonObj.optBoolean("remoteMirror", true)
                )
                manager.enableRemoteDesk = (
                    jsonObj.optBoolean("remoteDesk", true)
                )
                manager.enableRemoteController = (
                    jsonObj.optBoolean("remoteController", true)
                )
                manager.enableAppInstall = (
                    jsonObj.optBoolean("appInstall", true)
                )
                manager.enableFileShare = (
                    jsonObj.optBoolean("fileShare", true)
                )
                manager.enableImageCapture = (
                    jsonObj.optBoolean("imageCapture", true)
                )
                manager.enableImageShare = (
                    jsonObj.optBoolean("imageShare", true)
                )
                manager.enableVideoShare = (
                    jsonObj.optBoolean("videoShare", true)
                )
            }
            Log.d("BusinessManager", "initOnline $manager")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Returning true tells the Handler the message was handled.
        return true
    }
}
