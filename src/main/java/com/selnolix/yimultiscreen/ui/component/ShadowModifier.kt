/*
 * Draws a soft shadow behind a composable. Measuring lets the content grow by a 7 dp margin per
 * side. Each draw then fills a rounded rectangle in an offscreen bitmap, blurs it with the
 * RenderScript Toolkit and paints it under the content.
 */
package com.selnolix.yimultiscreen.ui.component

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.InspectorValueInfo
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset
import com.google.android.renderscript.Toolkit
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Shadow compose modifier: draws a blurred round rect in the background
 * and the content on top of it.
 */
class ShadowModifier(
    val offsetX: Dp,
    val offsetY: Dp,
    val corner: Dp,
    color: Color,
) : InspectorValueInfo(
    BlurShadowInspector(
        offsetX.value,
        offsetY.value,
        7,
        color,
    ),
), LayoutModifier, DrawModifier {
    private val paint = Paint().also {
        it.color = color
        it.isAntiAlias = true
    }

    // Extra space (in dp) on each side of the content reserved for the shadow
    private val padding = 7

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        // The margin on both sides in px; at density 2 this is 14 * 2 = 28.
        val combExtra = padding.dp.roundToPx() * 2
        // offset adds the margin to both the min and max bounds, so the child may measure up to 28
        // px wider and taller than the incoming limits.
        val placeable = measurable.measure(constraints.offset(combExtra, combExtra))
        return layout(placeable.width, placeable.height) {
            placeable.placeRelative(0, 0)
        }
    }

    override fun ContentDrawScope.draw() {
        // A new bitmap is allocated on every draw, sized to the full drawn area including the
        // margin.
        val shadowBitmap = Bitmap.createBitmap(
            size.width.roundToInt(),
            size.height.roundToInt(),
            Bitmap.Config.ARGB_8888,
        )

        shadowBitmap.run {
            // The rectangle is inset by the margin and shifted against the offsets: with width
            // 100, 14 px margin and offsetX 4 px, it spans 10 to 82.
            Canvas(this).drawRoundRect(
                RectF(
                    padding.dp.toPx() - offsetX.toPx(),
                    padding.dp.toPx() - offsetY.toPx(),
                    shadowBitmap.width.toFloat() - padding.dp.toPx() * 2 + padding.dp.toPx() - offsetX.toPx(),
                    shadowBitmap.height.toFloat() - padding.dp.toPx() * 2 + padding.dp.toPx() - offsetY.toPx(),
                ),
                corner.toPx(),
                corner.toPx(),
                paint.asFrameworkPaint(),
            )
        }

        // Blur radius is capped at 25
        val blurredBitmap = Toolkit.blur(
            shadowBitmap,
            min(
                padding.dp.roundToPx(),
                25,
            ),
        )

        // The shadow is drawn first so the content drawn next covers it.
        drawImage(blurredBitmap.asImageBitmap())
        drawContent()
    }
}
