/*
 * Holds TabBar's modifier, view model and main-entry visibility state in one object whose invoke
 * composes TabBar, so the whole call can be passed around as a value.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selnolix.yimultiscreen.SmartControlViewModel

class TabBarWrapper(
    private val modifier: Modifier,
    private val model: SmartControlViewModel,
    private val mainEntryVisibleState: MutableTransitionState<Boolean>
) {
    // Re-runs TabBar with the same arguments when its scope recomposes
    @Composable
    operator fun invoke() {
        TabBar(modifier, model, mainEntryVisibleState)
    }
}
