/*
 * Draws a neumorphic look for a component: outer shadows, then the background shape, then inner
 * shadows, then the content itself. NeumorphismIndication picks one of two lazily built instances
 * from the interaction state, and each instance paints from its fixed DrawableState. Every shadow
 * is painted into a fresh bitmap the size of the component, blurred by the RenderScript Toolkit
 * and composited back, so this work repeats on each draw. Both instances share the Paints
 * singletons, so each pass sets the paint fields it relies on before drawing.
 */
@file:Suppress("DEPRECATION_ERROR") // the Compose 1.5/1.6 Indication API, still run by Compose 1.7

package com.selnolix.yimultiscreen.ui.component.neumorphism

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import com.google.android.renderscript.Toolkit
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Holds one press and one release DrawableState, and the instances built from them are shared by
 * every interaction source this indication is used with.
 */
class NeumorphismIndication(
    pressDrawableState: DrawableState,
    releaseDrawableState: DrawableState,
) : Indication {

    /**
     * Built on first use only, then reused for the life of this indication.
     */
    private val pressInstance by lazy {
        NeumorphismIndicationInstance(pressDrawableState)
    }

    private val releaseInstance by lazy {
        NeumorphismIndicationInstance(releaseDrawableState)
    }

    @Composable
    override fun rememberUpdatedInstance(interactionSource: InteractionSource): IndicationInstance {
        // Each collect call subscribes to the interaction source and recomposes when its flag
        // changes, which is how the returned instance switches.
        val isPressed by interactionSource.collectIsPressedAsState()
        val isHovered by interactionSource.collectIsHoveredAsState()
        val isFocused by interactionSource.collectIsFocusedAsState()

        val instance = when {
            // Hover and focus count the same as a press, so a hovered or focused component shows
            // the press state until every flag clears.
            isPressed || isHovered || isFocused -> pressInstance
            else -> releaseInstance
        }

        return instance
    }

    class NeumorphismIndicationInstance(
        private val drawableState: DrawableState
    ) : IndicationInstance {

        /**
         * Offsets and blur are converted from Dp with this scope's density, while the inset is
         * used as raw pixels and removed from each side to get the shape bounds.
         */
        override fun ContentDrawScope.drawIndication() {
            val inset = drawableState.inset
            val shape = drawableState.shape
            val shadows = drawableState.shadows
            val background = drawableState.background

            // Outside shadows come first so that the background drawn afterwards covers the part
            // of each shadow that falls under the shape.
            shadows.filter { it.type == ShadowType.Outside }.forEach { shadow ->
                val shadowOffsetPx = shadow.offsetX.toPx()
                val shadowOffsetPy = shadow.offsetY.toPx()
                // The blur radius is capped at 25 pixels; for example 12.dp at density 3 gives 36
                // px, which is cut to 25.
                val shadowBlur = min(25, shadow.blur.roundToPx())
                val shadowPaint = Paints.fillPaint
                // With a 200×100 px component and the default inset of 10, the shape is 180×80 and
                // spans (10,10) to (190,90) before the offset is added.
                val baseWidth = size.width - inset.left - inset.right
                val baseHeight = size.height - inset.top - inset.bottom

                with(shadowPaint) {
                    color = shadow.color
                    isAntiAlias = true
                    style = PaintingStyle.Fill
                }
                // ImageBitmap needs positive dimensions, so a zero or negative rounded size skips
                // this shadow.
                if (size.width.roundToInt() <= 0 || size.height.roundToInt() <= 0) return@forEach

                val bitmap = ImageBitmap(size.width.roundToInt(), size.height.roundToInt())
                val canvas = Canvas(bitmap)

                when (shape) {
                    is Shape.RoundRect -> {
                        // The shape is shifted by the shadow offset inside the full-size bitmap,
                        // leaving room in the inset margins for the blur to spread.
                        canvas.drawRoundRect(
                            inset.left + shadowOffsetPx,
                            inset.top + shadowOffsetPy,
                            inset.left + baseWidth + shadowOffsetPx,
                            inset.top + baseHeight + shadowOffsetPy,
                            shape.cornerRadius.x,
                            shape.cornerRadius.y,
                            shadowPaint,
                        )
                    }

                    is Shape.RectangleShape -> {
                        // The RectangleShape case is filled as an oval within the inset bounds,
                        // here and in the background and inner shadow passes.
                        canvas.drawOval(
                            inset.left + shadowOffsetPx,
                            inset.top + shadowOffsetPy,
                            inset.left + baseWidth + shadowOffsetPx,
                            inset.top + baseHeight + shadowOffsetPy,
                            shadowPaint,
                        )
                    }
                }
                val shadowBlurred =
                    Toolkit.blur(bitmap.asAndroidBitmap(), shadowBlur).asImageBitmap()
                // SrcAtop composites the blurred shadow only where the destination already has
                // pixels.
                drawImage(shadowBlurred, blendMode = BlendMode.SrcAtop)
            }

            // The Src blend writes the background brush over whatever the outer shadows left
            // inside the shape, replacing those pixels rather than mixing with them.
            when (shape) {
                Shape.RectangleShape -> {
                    drawOval(
                        brush = background,
                        topLeft = Offset(inset.left.toFloat(), inset.top.toFloat()),
                        size = Size(
                            size.width - inset.left - inset.right,
                            size.height - inset.top - inset.bottom,
                        ),
                        blendMode = BlendMode.Src
                    )
                }

                is Shape.RoundRect -> {
                    drawRoundRect(
                        brush = background,
                        topLeft = Offset(inset.left.toFloat(), inset.top.toFloat()),
                        size = Size(
                            size.width - inset.left - inset.right,
                            size.height - inset.top - inset.bottom,
                        ),
                        cornerRadius = shape.cornerRadius,
                        blendMode = BlendMode.Src
                    )
                }
            }

            // Inner shadows use a per-draw bitmap and are skipped for an empty size.
            shadows
                .filter { it.type == ShadowType.Inside }
                .forEach { shadow ->
                    val shadowOffsetPx = shadow.offsetX.toPx()
                    val shadowOffsetPy = shadow.offsetY.toPx()
                    val shadowBlur = min(25, shadow.blur.roundToPx())
                    // The inner shadow is the shape minus a copy shifted by the offset: with an
                    // offset of (4, 4) px, a 4 px band survives along the top and left inner
                    // edges, and that band is then blurred.
                    val baseWidth = size.width - inset.left - inset.right
                    val baseHeight = size.height - inset.top - inset.bottom

                    // 绘制阴影
                    val shadowX0 = inset.left + shadowOffsetPx
                    val shadowY0 = inset.top + shadowOffsetPy
                    val shadowX1 = shadowX0 + baseWidth
                    val shadowY1 = shadowY0 + baseHeight
                    if (size.width.roundToInt() <= 0 || size.height.roundToInt() <= 0) return@forEach
                    val shadowBitmap = ImageBitmap(size.width.roundToInt(), size.height.roundToInt())
                    val shadowCanvas = Canvas(shadowBitmap)
                    // This paint is shared, so its color and blendMode are set before each of its
                    // draws here, because an earlier pass may have left other values.
                    val paint = Paints.shadowPaint

                    if (shape == Shape.RectangleShape) {
                        paint.color = shadow.color
                        paint.blendMode = BlendMode.Src
                        shadowCanvas.drawOval(inset.left.toFloat(), inset.top.toFloat(), inset.left + baseWidth, inset.top + baseHeight, paint)

                        // Src with a transparent color overwrites the shifted oval with
                        // transparent pixels, the same erase that Clear performs in the RoundRect
                        // branch.
                        paint.color = Color.Transparent
                        paint.blendMode = BlendMode.Src
                        shadowCanvas.drawOval(shadowX0, shadowY0, shadowX1, shadowY1, paint)
                    } else if (shape is Shape.RoundRect) {
                        paint.color = shadow.color
                        paint.blendMode = BlendMode.Src
                        shadowCanvas.drawRoundRect(
                            inset.left.toFloat(),
                            inset.top.toFloat(),
                            inset.left + baseWidth,
                            inset.top + baseHeight,
                            shape.cornerRadius.x,
                            shape.cornerRadius.y,
                            paint,
                        )
                        paint.color = Color.Transparent
                        paint.blendMode = BlendMode.Clear
                        shadowCanvas.drawRoundRect(shadowX0, shadowY0, shadowX1, shadowY1, shape.cornerRadius.x, shape.cornerRadius.y, paint)
                    }

                    // A second bitmap clipped to the shape's outline keeps the blurred band from
                    // spreading outside the shape.
                    val clippedShadowBitmap = ImageBitmap(size.width.roundToInt(), size.height.roundToInt())
                    val clippedCanvas = Canvas(clippedShadowBitmap)
                    val clipPath = Path().apply {
                        if (shape == Shape.RectangleShape) {
                            addOval(
                                androidx.compose.ui.geometry.Rect(
                                    inset.left.toFloat(),
                                    inset.top.toFloat(),
                                    inset.left + baseWidth,
                                    inset.top + baseHeight,
                                )
                            )
                        } else if (shape is Shape.RoundRect) {
                            addRoundRect(
                                RoundRect(
                                    inset.left.toFloat(),
                                    inset.top.toFloat(),
                                    inset.left + baseWidth,
                                    inset.top + baseHeight,
                                    shape.cornerRadius.x,
                                    shape.cornerRadius.y,
                                ),
                            )
                        }
                    }
                    clippedCanvas.clipPath(clipPath)
                    paint.color = Color.Red
                    paint.blendMode = BlendMode.Src
                    // The whole layer, both the fill and the erased hole, is blurred, so the
                    // band's inner edge softens toward the middle of the shape.
                    val blurShadow = Toolkit.blur(shadowBitmap.asAndroidBitmap(), shadowBlur).asImageBitmap()
                    clippedCanvas.drawImage(blurShadow, Offset.Zero, paint)
                    // SrcAtop again limits the inner shadow to pixels that are already drawn, here
                    // the background painted just before.
                    drawImage(clippedShadowBitmap, blendMode = BlendMode.SrcAtop)
                }

            // Content is drawn last, on top of the background and both shadow passes.
            drawContent()
        }
    }
}
