package com.selnolix.tool.media.dlna

import com.selnolix.networklibrary.api.Device
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jupnp.model.meta.RemoteDevice

internal object DlnaState {
    val deviceState = MutableStateFlow<RemoteDevice?>(null)
    /**
     * Read-only view for collectors; writes go through deviceState.
     */
    val deviceStateFlow = deviceState.asStateFlow()
    val dlnaCastUpnpService = DlnaUpnpRouter()
    var currentDevice: DlnaController? = null

    /**
     * Builds the DLNA renderer of the connected TV from its device description; a failed build is
     * tried again three times, one second apart.
     */
    suspend fun connect(device: Device) {
        DlnaRepository.buildDlnaDevice(device, 3)
    }
}
