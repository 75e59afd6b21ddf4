/*
 * Predicate that is true only for the main navigation target.
 */
package com.selnolix.yimultiscreen.ui.component

import com.selnolix.yimultiscreen.NavTarget

object IsMainTarget : (NavTarget) -> Boolean {
    override fun invoke(target: NavTarget): Boolean = target is NavTarget.NavTargetMain
}
