/*
 * Makes an element clickable with no visual indication and instead fades it to 0.7 opacity while
 * pressed, animating back to 1 on release.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha

/**
 * Clickable without indication that dims the component while it is pressed.
 */
fun Modifier.alphaClick(onClick: () -> Unit): Modifier = composed {
    // Kept across recompositions, this one source carries presses from clickable to the
    // pressed-state read below.
    val interIntS = remember {
        MutableInteractionSource()
    }
    // Animates between the two values rather than jumping when the pressed state changes.
    val pressAlpha by animateFloatAsState(
        targetValue = if (interIntS.collectIsPressedAsState().value) 0.7f else 1f,
        label = "",
    )
    alpha(pressAlpha).clickable(interactionSource = interIntS, indication = null, onClick = { onClick() })
}
