/*
 * Treats two transport infos as equal when only their current transport states match; two nulls
 * count as equal.
 */
package com.selnolix.tool.media.dlna

import org.jupnp.support.model.TransportInfo

internal object TransportStateComparator :
    (TransportInfo?, TransportInfo?) -> Boolean {
    override fun invoke(p1: TransportInfo?, p2: TransportInfo?): Boolean {
        return p1?.currentTransportState == p2?.currentTransportState
    }

}
