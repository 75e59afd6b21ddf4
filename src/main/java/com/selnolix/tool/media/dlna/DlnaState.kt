package com.selnolix.tool.media.dlna

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.fourthline.cling.model.meta.RemoteDevice

internal object DlnaState {
    val deviceState = MutableStateFlow<RemoteDevice?>(null)
    /**
     * Read-only view for collectors; writes go through deviceState.
     */
    val deviceStateFlow = deviceState.asStateFlow()
    val dlnaCastUpnpService = ComposeNodeSetter()
    var currentDevice: DlnaController? = null
}
