/*
 * Lays out the controller column from top to bottom, inside horizontal and top padding given in
 * dp. It holds the Source button, a weighted spacer, then the direction pad or the mouse pad
 * according to the mode state, then fixed-height function buttons and a bottom spacer. The mode is
 * read from the MutableState during composition, so setting it swaps the middle section on the
 * next recomposition.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.selnolix.yimultiscreen.SmartControlViewModel

/**
 * Center controller column.
 *
 *   Source button    Top end, offset by sourceMargin
 *   ── weight(39) ──
 *   DirectionPad + 46dp gap    OR    MousePad (weight 435)
 *   Bottom controls (170dp high)
 *   54dp Spacer
 */
internal class ControllerColumnContent(
    private val horizontalPadding: Int,
    private val topPadding: Int,
    private val sourceMargin: Dp,
    private val controllerAction: ControllerAction,
    private val model: SmartControlViewModel,
    private val mode: MutableState<ControllerMode>,
) {
    @Composable
    operator fun invoke() {
        Column(
            Modifier.Companion.fillMaxSize().padding(
                start = horizontalPadding.dp,
                top = topPadding.dp,
                end = horizontalPadding.dp,
                bottom = 0.dp,
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // offset follows layout direction, so the negative x pulls the button inward from the
            // end edge and the positive y pushes it down, each by sourceMargin, without changing
            // the space it takes in the column.
            Box(Modifier.Companion.align(Alignment.End).offset(-sourceMargin, sourceMargin)) {
                FunctionalButton(controllerAction, RemoteKey.Source)
            }

            // Weights share only the height left after the unweighted children. In mouse mode with
            // 474dp left, this spacer gets 39dp and the mouse pad 435dp. In direction-pad mode it
            // is the only weighted child, so it takes all 474dp and pushes the pad down against
            // the controls.
            Spacer(Modifier.Companion.weight(39f))

            when (mode.value) {
                ControllerMode.DirectionPad -> {
                    // aspectRatio(1f) makes the height follow the column width, so the pad is a
                    // fixed square rather than a weighted child.
                    DirectionPad(
                        Modifier.Companion.fillMaxWidth().aspectRatio(1f).background(Color(0xFFEBECF0)),
                        controllerAction,
                    )
                    Spacer(Modifier.Companion.size(46.dp))
                }

                ControllerMode.Mouse -> {
                    // Any other mode value adds nothing here, which leaves the 39-weight spacer as
                    // the only weighted child.
                    MousePad(Modifier.Companion.fillMaxWidth().weight(435f), model)
                }

                else -> {}
            }

            // The bottom controls stay 170dp high in every mode.
            FunctionalButtons(Modifier.Companion.fillMaxWidth().height(170.dp), controllerAction)

            Spacer(Modifier.Companion.size(54.dp))
        }
    }
}
