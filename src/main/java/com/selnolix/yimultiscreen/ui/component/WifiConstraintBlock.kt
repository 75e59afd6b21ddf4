package com.selnolix.yimultiscreen.ui.component

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * ConstraintLayout constrain block placing the item below the wifiRef reference.
 */
class WifiConstraintBlock(
    private val wifiRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Only the top edge is linked; no horizontal constraint is set here.
        scope.top.linkTo(wifiRef.bottom)
    }
}
