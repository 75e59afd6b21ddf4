package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap

/**
 * Parameters of a blurred bitmap, also used as the key of [bitmapCache].
 */
internal data class BlurBitmapConfig(
    val w: Int,
    val h: Int,
    val blur: Float,
    val factor: Float,
    val offsetX: Float = 0f,
    val offsetY: Float,
    val corner: Float,
    val color: Color
) {
    companion object {
        /**
         * Shared by all instances. A lookup hits only when every field compares equal.
         */
        val bitmapCache = hashMapOf<BlurBitmapConfig, ImageBitmap>()
    }
}
