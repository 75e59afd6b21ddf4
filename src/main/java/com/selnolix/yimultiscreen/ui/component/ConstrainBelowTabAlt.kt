/*
 * Applies the same constraint as ConstrainBelowTab: only the top edge is linked to the tab's
 * bottom, and other edges and size are left unset.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 约束到 Tab 下方 (另一实例)
 */
class ConstrainBelowTabAlt(
    private val tab: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(tab.bottom)
    }
}
