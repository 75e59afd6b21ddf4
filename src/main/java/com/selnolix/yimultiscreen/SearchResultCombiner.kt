/*
 * Returns the device list and discovery state unchanged as one pair, so both can travel as one
 * value.
 */
package com.selnolix.yimultiscreen

import com.selnolix.networklibrary.api.DiscoveryState
import com.selnolix.yimultiscreen.ui.component.TvDevice

class SearchResultCombiner {

    fun combine(devices: List<TvDevice>, state: DiscoveryState): Pair<List<TvDevice>, DiscoveryState> {

        return devices to state

    }

}
