package com.selnolix.tool.media.dlna

import org.fourthline.cling.support.model.PositionInfo

/**
 * Sets the value directly on the caller's thread, without suspending.
 */
fun DlnaCastViewModel.setPositionInfoCoroutine(value: PositionInfo) {
    castingMediaFlowB.value = value
}
