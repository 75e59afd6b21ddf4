/*
 * Fetches and parses the device description of the connected device and, when that yields a
 * device, publishes it to DlnaState.deviceState and makes a DlnaController from it the current
 * device. A null result or an exception clears DlnaState.currentDevice and, while
 * allowBuildFailureCount is above zero, waits one second and calls itself again with the count
 * lowered by one, so a count of 3 allows up to four attempts.
 */
package com.selnolix.tool.media.dlna

import android.util.Log
import com.selnolix.networklibrary.api.Device
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.jupnp.model.meta.RemoteDevice
import org.jupnp.model.meta.RemoteDeviceIdentity
import org.jupnp.model.types.UDN
import java.net.URL

internal suspend fun DlnaRepository.buildDlnaDevice(connectDevice: Device, allowBuildFailureCount : Int) {
    val udn = UDN("")
    val url = URL("http://${connectDevice.ipAddress}:$descriptionPort/description.xml")
    val identity = RemoteDeviceIdentity(udn, 120, url, null, null)
    val remoteDevice = RemoteDevice(identity)
    val retrieveRemoteDescriptors =
        DeviceDescriptorRetriever(DlnaState.dlnaCastUpnpService.upnpService, remoteDevice)
    Log.d("DlnaRepository", "buildDlnaDevice: start build device")
    val timestamp = System.currentTimeMillis()
    try {
        val retrieveRemoteDevice = retrieveRemoteDescriptors.parseDeviceInfo()
        if (retrieveRemoteDevice != null) {
            Log.d("DlnaRepository", "buildDlnaDevice is : $retrieveRemoteDevice")
            val buildTime = System.currentTimeMillis() - timestamp
            Log.d("DlnaRepository", "buildDlnaDevice time : $buildTime")
            DlnaState.deviceState.value = retrieveRemoteDevice
            DlnaState.currentDevice =
                DlnaController(retrieveRemoteDevice, DlnaState.dlnaCastUpnpService.upnpService.controlPoint)
        } else {
            Log.d("DlnaRepository", "buildDlnaDevice is null, build count : $allowBuildFailureCount")
            // Only currentDevice is cleared here; deviceState keeps whatever device it held
            // before.
            DlnaState.currentDevice = null
            if(allowBuildFailureCount > 0) {
                delay(1000)
                withContext(Dispatchers.Default) {
                    buildDlnaDevice(connectDevice, allowBuildFailureCount - 1)
                }
            } else {
                Log.d("DlnaRepository", "buildDlnaDevice reached maximum recursion count")
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown before the generic catch, so a cancelled caller stops the
        // retries instead of having them swallowed and rescheduled.
        throw e
    } catch (e: Exception) {
        Log.d("DlnaRepository", "buildDlnaDevice: exception, build count : $allowBuildFailureCount", e)
        DlnaState.currentDevice = null
        if (allowBuildFailureCount > 0) {
            delay(1000)
            withContext(Dispatchers.Default) {
                buildDlnaDevice(connectDevice, allowBuildFailureCount - 1)
            }
        }
    }
}
