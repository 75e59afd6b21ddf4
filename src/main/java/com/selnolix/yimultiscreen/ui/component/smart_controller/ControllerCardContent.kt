/*
 * Builds the controller card as a composable extension on AnimatedVisibilityScope, so it can only
 * be called inside an animated-visibility content block. A full-size transparent Surface draws
 * through a remembered BlurredShadowDrawer. Its body builds a ControllerColumnContent from the
 * same paddings, margin, action, view model and mode state, and calls it at once.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import com.selnolix.yimultiscreen.SmartControlViewModel

/**
 * Controller card: a transparent [Surface] filling its bounds, drawn through
 * [Modifier.drawWithContent] with a [BlurredShadowDrawer] that is remembered per
 * (horizontalPadding, topPadding), holding the [ControllerColumnContent].
 */
internal class ControllerCardContent(
    private val topPadding: Int,
    private val horizontalPadding: Int,
    private val sourceMargin: Dp,
    private val controllerAction: ControllerAction,
    private val model: SmartControlViewModel,
    private val mode: MutableState<ControllerMode>,
) {
    /**
     * The receiver scope is never used in the body; it only limits where the card can be called.
     */
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        // Recreated only when the paddings change.
        val shadow = remember(horizontalPadding, topPadding) {
            BlurredShadowDrawer(horizontalPadding, topPadding)
        }
        Surface(
            modifier = Modifier.Companion.fillMaxSize().drawWithContent(shadow),
            color = Color.Companion.Transparent,
        ) {
            // A new column instance is built on every recomposition and invoked at once through
            // its operator invoke.
            ControllerColumnContent(
                horizontalPadding,
                topPadding,
                sourceMargin,
                controllerAction,
                model,
                mode,
            )()
        }
    }
}

/**
 * Calls content directly, with no wrapping layout or modifiers.
 */
@Composable
fun ControllerCardContent(content: @Composable () -> Unit) {
    content()
}
