/*
 * Holds a reference and returns a constraint block that places an element 7dp below tips, lined up
 * with it.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TipsConstraints(private val tips: ConstrainedLayoutReference) : ((ConstrainScope) -> Unit){
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            // The 7dp top margin, with start and end linked to tips, centres the element just
            // under tips.
            top.linkTo(tips.bottom, margin = 7.dp)
            start.linkTo(tips.start)
            end.linkTo(tips.end)
        }
    }
}
