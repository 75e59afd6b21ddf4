/*
 * Converts the Float blur and height into dp and passes them straight to RemoteConnectionBox.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun BlurredPanelWrapper(modifier: Modifier, blur: Float, contentHeight: Float) {
    RemoteConnectionBox(modifier, blur.dp, contentHeight.dp)
}
