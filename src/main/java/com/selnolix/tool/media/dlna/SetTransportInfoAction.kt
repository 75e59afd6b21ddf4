package com.selnolix.tool.media.dlna

import org.fourthline.cling.support.model.TransportInfo

/**
 * Replaces the value of castingMediaFlowC with the given transport info.
 */
internal fun DlnaCastViewModel.setTransportInfoAction(transportInfo: TransportInfo) {
    castingMediaFlowC.value = transportInfo
}
