/*
 * Clips a ConstraintLayout and everything it draws to a rectangle with square top corners and
 * rounded bottom corners. The path is rebuilt on every draw from the current size, then used to
 * clip the canvas before normal drawing runs.
 */
package com.selnolix.tool.media.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import ext.dpToPx

class RoundedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private val path = Path()
    private val rect = RectF()
    /**
     * 27 dp, converted to pixels once when the view is built.
     */
    private val bottomLeftRadius = 27f.dpToPx().toFloat()
    private val bottomRightRadius  = 27f.dpToPx().toFloat()
    override fun draw(canvas: Canvas) {
        path.reset()
        val width = width.toFloat()
        val height = height.toFloat()

        // 设置矩形边界
        rect[0f, 0f, width] = height

        // 按照TopLeft, TopRight, BottomRight, BottomLeft顺序定义圆角的半径
        val radii = floatArrayOf(
            0f, 0f,  // Top left
            0f, 0f,  // Top right
            bottomRightRadius, bottomRightRadius,  // Bottom right
            bottomLeftRadius, bottomLeftRadius // Bottom left
        )

        // 根据上面定义的半径和矩形边界创建带圆角的路径
        path.addRoundRect(rect, radii, Path.Direction.CW)

        // 裁剪画布并重绘
        canvas.clipPath(path)
        // Runs after the clip, so children are cut to the shape too.
        super.draw(canvas)
    }
}
