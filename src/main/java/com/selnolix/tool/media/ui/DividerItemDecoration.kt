/*
 * Draws a drawable as a horizontal divider under each visible RecyclerView row except the last.
 * Each divider is inset by the list's padding plus extra left and right margins, and every row
 * reserves the divider's height below it.
 */
package com.selnolix.tool.media.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration : RecyclerView.ItemDecoration {
    private var divider: Drawable? = null
    private var leftPadding = 0
    private var rightPadding = 0

    /**
     * Leaves divider null, so rows get no offset and nothing is drawn.
     */
    constructor() {}
    constructor(context: Context, resId: Int, leftPadding: Int, rightPadding: Int) : this() {
        divider = ContextCompat.getDrawable(context, resId)
        this.leftPadding = leftPadding
        this.rightPadding = rightPadding
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        Log.d("divider", "getItemOffsets: " + divider?.intrinsicHeight)
        // Sets only the bottom offset, to the divider's intrinsic height, or 0 with no drawable.
        outRect[0, 0, 0] = divider?.intrinsicHeight ?: 0
    }

    //    中间绘制分隔的矩形
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var top: Int
        // 左边距
        val left = parent.paddingLeft + leftPadding
        // 右边距
        val right = parent.width - parent.paddingRight - rightPadding
        // Skips the last attached child, which is not necessarily the adapter's last item, so 5
        // visible rows draw 4 dividers.
        val childCount = parent.childCount - 1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // 顶部-下方间距
            top = child.bottom + params.bottomMargin
            // 底部
            val bottom = top + (divider?.intrinsicHeight ?: 0)
            divider?.setBounds(left, top, right, bottom)
            divider?.draw(c)
        }
    }
}
