/*
 * Draws a card with a soft shadow behind its content. The shadow outline is painted into a small
 * offscreen bitmap at 1/canvasPrepareScale of the layout size, blurred with Toolkit, and drawn
 * back scaled up by the same factor. The card background is then drawn at full size with the same
 * outline, and drawContent runs last. Each call allocates new bitmaps and paths, and nothing is
 * kept between draws.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import android.util.Log
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp
import com.google.android.renderscript.Toolkit
import kotlin.math.roundToInt

// 卡片阴影绘制器。
//
// 这不是普通的单层阴影，而是基于一个缩小后的准备层做模糊，
// 再把结果放大叠回主画布，因此能得到柔和的过渡效果。
internal class BlurredShadowDrawer(
    private val horizontalPadding: Int,
    private val topPadding: Int
) : (ContentDrawScope) -> Unit {
    // 阴影绘制在背景之上，最后再调用 `drawContent()` 把卡片内容画在最上面。
    override fun invoke(scope: ContentDrawScope) {
        with(scope) {
            Log.d("ControllerTrace", "drawWithContent")

            // 先按比例缩小画布，在缩小后的位图上做模糊，再放大绘制回来。
            val canvasPrepareScale = 33.dp.toPx() / 15
            // The padding arguments are dp values: they are converted to px and then divided into
            // the reduced space. At density 3 the scale is 99 / 15 = 6.6, so a padding of 10
            // becomes 30 / 6.6 ≈ 4.55.
            val canvasPrepareOffsetX = horizontalPadding.dp.toPx() / canvasPrepareScale
            val canvasPrepareOffsetY = topPadding.dp.toPx() / canvasPrepareScale
            val canvasPrepareRight = (size.width - horizontalPadding.dp.toPx()) / canvasPrepareScale
            val canvasPrepareBottom = size.height / canvasPrepareScale

            // 阴影本身就是一块圆角矩形，因此先记录所需的圆角半径。
            val cornerRadiusX = 39.dp.toPx() / canvasPrepareScale
            // 39 dp is 117 px at density 3, or about 17.7 in the reduced bitmap.
            val cornerRadiusY = 39.dp.toPx() / canvasPrepareScale

            // Toolkit 需要的是一块能容纳阴影绘制结果的位图，
            // 因此大小要基于缩小后的准备区域来计算。
            val imageBitmapWidth = (size.width / canvasPrepareScale).roundToInt()
            // The size is rounded to whole pixels, so a 1080 px card at scale 6.6 gives 163.6,
            // which becomes 164. The rect edges stay fractional.
            val imageBitmapHeight = (size.height / canvasPrepareScale).roundToInt()

            // 这个圆角矩形描述的是卡片阴影在缩小画布中的轮廓，只有上方两个角是圆角。
            val shadowShape = RoundRect(
                rect = Rect(
                    left = canvasPrepareOffsetX,
                    top = canvasPrepareOffsetY,
                    right = canvasPrepareRight,
                    bottom = canvasPrepareBottom
                ),
                topLeft = CornerRadius(cornerRadiusX, cornerRadiusY),
                topRight = CornerRadius(cornerRadiusX, cornerRadiusY)
            )

            // 阴影基础色，带部分透明度。
            val shadowColor = Color(0xA68B8C90)

            // 这张缩小版位图就是后续模糊处理要操作的底图。
            val offscreenImageBitmap = ImageBitmap(
                imageBitmapWidth,
                imageBitmapHeight
            )
            val offscreenCanvas = Canvas(offscreenImageBitmap)
            val offscreenPaint = Paint().apply {
                isAntiAlias = true
                color = shadowColor
            }
            offscreenCanvas.drawPath(
                Path().apply {
                    // 清空路径后再添加阴影轮廓。
                    reset()
                    addRoundRect(shadowShape)
                },
                offscreenPaint
            )

            // 对缩小后的阴影位图做模糊。
            val toolkitBlurRadius = 15
            // The blur runs on the small bitmap, so a radius of 15 reduced pixels spreads over
            // about 15 × 6.6 = 99 layout px once scaled back up.
            val blurredImageBitmap = Toolkit.blur(
                offscreenImageBitmap.asAndroidBitmap(),
                toolkitBlurRadius
            ).asImageBitmap()
            val scaleCenter = Offset.Zero

            // 按准备层的比例放大后绘制模糊结果，绘制完成后恢复画布状态。
            val originalSize = drawContext.size
            drawContext.canvas.save()
            drawContext.transform.scale(
                canvasPrepareScale,
                canvasPrepareScale,
                scaleCenter
            )
            // With no topLeft, bitmap pixel (i, j) lands at layout point (i × scale, j × scale).
            // SrcAtop shows the shadow only where the destination already has opaque pixels.
            drawImage(
                image = blurredImageBitmap,
                blendMode = BlendMode.SrcAtop
            )
            drawContext.canvas.restore()
            // restore drops the scale, and the size captured before the transform is written back.
            drawContext.size = originalSize

            // 在阴影之上按原始尺寸绘制卡片背景。
            drawPath(
                path = Path().apply {
                    // Multiplying by the scale recovers the full-size outline: inset
                    // horizontalPadding dp on each side, top at topPadding dp, corner radius 39
                    // dp.
                    addRoundRect(
                        RoundRect(
                            rect = Rect(
                                left = canvasPrepareOffsetX * canvasPrepareScale,
                                top = canvasPrepareOffsetY * canvasPrepareScale,
                                right = canvasPrepareRight * canvasPrepareScale,
                                bottom = size.height
                            ),
                            topLeft = CornerRadius(cornerRadiusX, cornerRadiusY) * canvasPrepareScale,
                            topRight = CornerRadius(cornerRadiusX, cornerRadiusY) * canvasPrepareScale
                        )
                    )
                },
                color = Color(0xFFEBECF0)
            )

            // 最后把真正的卡片内容绘制到阴影之上。
            drawContent()
        }
    }
}
