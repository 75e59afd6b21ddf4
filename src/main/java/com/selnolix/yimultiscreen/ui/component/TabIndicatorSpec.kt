/*
 * Gives a tab indicator its animation spec, and returns the same tween whatever the transition
 * segment is.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import com.selnolix.yimultiscreen.NavTarget

object TabIndicatorSpec {
    /**
     * A 150 ms delay followed by a 150 ms tween, so each change ends 300 ms after it starts.
     */
    @Composable
    operator fun invoke(
        segment: Transition.Segment<NavTarget>,
    ): FiniteAnimationSpec<Float> = tween(
        durationMillis = 150,
        delayMillis = 150,
    )
}
