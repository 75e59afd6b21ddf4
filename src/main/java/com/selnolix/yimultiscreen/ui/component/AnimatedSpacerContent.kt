/*
 * Draws a RemoteConnectionBox with 7 dp blur and 58 dp content height, inside an
 * AnimatedVisibilityScope receiver.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AnimatedVisibilityScope.AnimatedSpacerContent() {
    RemoteConnectionBox(
        modifier = Modifier,
        blur = 7.dp,
        contentHeight = 58.dp
    )
}
