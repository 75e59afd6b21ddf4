package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * ConstraintLayout constrain block which relies on the emptyTipsContent ConstrainedLayoutReference
 * @param emptyTipsContent empty tips content reference
 */
class EmptyTipsConstraintBlock(
    private val emptyTipsContent: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // This sits 22dp below the tips content. Linking both start and end centers it
        // horizontally on that reference.
        scope.top.linkTo(emptyTipsContent.bottom, margin = 22.dp)
        scope.start.linkTo(emptyTipsContent.start)
        scope.end.linkTo(emptyTipsContent.end)
    }
}
