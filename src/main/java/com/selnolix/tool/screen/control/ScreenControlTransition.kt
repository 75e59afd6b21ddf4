package com.selnolix.tool.screen.control

import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionSet

/**
 * Folding and unfolding the key panel: the buttons slide onto More and fade, together.
 */
class ScreenControlTransition : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER
        addTransition(ChangeBounds())
        addTransition(Fade())
        duration = 200
    }
}
