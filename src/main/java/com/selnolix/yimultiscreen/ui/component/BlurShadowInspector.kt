/*
 * Records a shadow's x and y offsets, blur and color as named inspector properties when invoked
 * with an InspectorInfo.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.platform.InspectorInfo

class BlurShadowInspector(
    private val offsetX: Float, private val offsetY: Float, private val blur: Int, private val color: androidx.compose.ui.graphics.Color
) : (InspectorInfo) -> Unit {
    override fun invoke(disp: InspectorInfo) {
        disp.properties["offsetX"] = offsetX
        disp.properties["offsetY"] = offsetY
        disp.properties["blur"] = blur
        disp.properties["color"] = color
    }
}
