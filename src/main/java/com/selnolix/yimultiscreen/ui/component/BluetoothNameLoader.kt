/*
 * Copies the default Bluetooth adapter's name into DeviceInfo.model when connected; with no
 * adapter or no name, the model stays unchanged.
 */
package com.selnolix.yimultiscreen.ui.component

import android.bluetooth.BluetoothAdapter
import com.selnolix.networklibrary.api.DeviceInfo

val BluetoothNameLoader: (Boolean) -> Unit = { isConnected: Boolean ->
    if (isConnected) {
        val previousDeviceModel = DeviceInfo.model
        val bluetoothName = BluetoothAdapter.getDefaultAdapter()?.name


        bluetoothName?.let {
            DeviceInfo.model = it
        }
    }
}
