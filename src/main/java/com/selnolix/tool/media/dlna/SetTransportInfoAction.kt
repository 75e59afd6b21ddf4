package com.selnolix.tool.media.dlna

import org.jupnp.support.model.TransportInfo

/**
 * Replaces the value of castingMediaFlowB with the given transport info.
 */
internal fun DlnaCastViewModel.setTransportInfoAction(transportInfo: TransportInfo) {
    castingMediaFlowB.value = transportInfo
}
