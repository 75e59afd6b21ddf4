/*
 * Restores the saved TV device list into the view model, then suspends collecting the view model's
 * connection state. On each Connected state it turns any pending start action on the activity into
 * an intent for this app and clears that pending data. load() must run in a coroutine and does not
 * return while the flow keeps emitting.
 */
package com.selnolix.yimultiscreen

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.yimultiscreen.ui.component.TvDevice
import kotlinx.coroutines.flow.FlowCollector
import java.util.ArrayList

class DeviceListLoader(private val activity: MainActivity) {
    suspend fun load() {
        val sp = activity.getSharedPreferences("connected_device", Context.MODE_PRIVATE)
        // A missing key gives an empty string, for which Gson returns null, so the elvis below
        // falls back to an empty list.
        val deviceListStr = sp.getString("device_list", "")
        Log.d("ConnectedDevice", "deviceList: $deviceListStr")

        val vm = activity.viewModel
        val list = vm.deviceList
        list.value = Gson().fromJson(deviceListStr, object : TypeToken<List<TvDevice>>() {}.type) ?: ArrayList()

        val connectionStateFlow = vm.connectionState
        connectionStateFlow.collect(object : FlowCollector<ConnectionState> {
            override suspend fun emit(state: ConnectionState) {
                if (state is ConnectionState.Connected) {
                    Log.d(activity.logTag, "startAction=${activity.startAction} filePath=${activity.filePath} uri=${activity.uri}")
                    val startAction = activity.startAction
                    // A connection with no pending action does nothing, so plain reconnects launch
                    // nothing.
                    if (!TextUtils.isEmpty(startAction)) {
                        val intent = Intent(startAction)
                        // Limiting the intent to this package keeps the action resolved inside the
                        // app.
                        intent.setPackage(activity.applicationContext.packageName)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        activity.filePath?.let {
                            intent.putExtra("filePath", it)
                        }
                        activity.uri?.let {
                            // The read grant lets the started activity open the content URI it
                            // receives as data.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.data = it
                        }
                        activity.startActivity(intent)
                        // Clearing all three after launch stops a later Connected emission from
                        // starting the same request again.
                        activity.startAction = null
                        activity.filePath = null
                        activity.uri = null
                    }
                }
            }
        })
    }
}
