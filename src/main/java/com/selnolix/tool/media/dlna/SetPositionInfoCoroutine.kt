/*
 * Extension that stores a position info by assigning it to the view model's castingMediaFlowC
 * value.
 */
package com.selnolix.tool.media.dlna

import org.jupnp.support.model.PositionInfo

fun DlnaCastViewModel.setPositionInfoCoroutine(value: PositionInfo) {
    castingMediaFlowC.value = value
}
