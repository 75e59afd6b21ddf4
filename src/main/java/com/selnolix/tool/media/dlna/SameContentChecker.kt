/*
 * Predicate that treats two position infos as the same when both relTime and trackDuration match;
 * two nulls count as the same, and it logs each result under the view model's tag.
 */
package com.selnolix.tool.media.dlna

import android.util.Log

import org.jupnp.support.model.PositionInfo

class SameContentChecker(private val viewModel: DlnaCastViewModel) :
    (PositionInfo?, PositionInfo?) -> Boolean {
    override fun invoke(p1: PositionInfo?, p2: PositionInfo?): Boolean {
        val same =
            p2?.relTime == p1?.relTime && p2?.trackDuration == p1?.trackDuration
        Log.d(viewModel.TAG, "same content: ${same} ${p2?.relTime} ${p1?.relTime}")
        return same
    }
}
