/*
 * Freehand drawing view in which touches extend a single Path with smoothed quadratic segments,
 * and every draw strokes that path with one Paint. Colour and width setters call updatePaint, so a
 * change applies to the whole path already drawn, not just new strokes. Erase mode changes the
 * paint's blend mode, and the optional listener is told after each draw whether the path has any
 * content.
 */
package com.selnolix.tool.screen.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnolix.tool.R;

public class NoteDrawView extends View {

    public final Paint paint;
    public final Path path;
    public int color = Color.RED;
    public float strokeWidth = 10;
    /**
     * Previous touch point; each move curves through it toward the midpoint with the new point.
     */
    public float lastX = 0, lastY = 0;
    public DrawStateListener onDrawListener = null;

    public NoteDrawView(Context context) {
        this(context, null);
    }

    public NoteDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A hardware layer gives the view its own buffer, so CLEAR blending in erase mode clears
        // only this view's pixels rather than what is drawn beneath it.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        // 默认初始化值
        color = context.getColor(R.color.note_pencil);
        // Constructor defaults come from resources; the field initialisers above are overwritten
        // here.
        strokeWidth = context.getResources().getDimension(com.selnolix.common.R.dimen.dp_6);

        // 初始化画笔和路径
        paint = new Paint();
        path = new Path();

        updatePaint();
    }

    /**
     * 设置画笔颜色
     *
     * @param color 新的画笔颜色
     */
    public void setColor(int color) {
        this.color = color;
        updatePaint();
    }

    /**
     * Erase mode sets width 40 and CLEAR blending; turning it off sets width 10 with SRC_OVER, not
     * the width from the constructor's dimension.
     */
    public void setEraseMode(boolean isEraseMode) {
        if (isEraseMode) {
            setStrokeWidth(40);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            setStrokeWidth(10);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }
    }

    public void setOnDrawListener(DrawStateListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    /**
     * 设置画笔宽度
     *
     * @param width 新的画笔宽度
     */
    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        updatePaint();
    }

    /**
     * 更新画笔属性
     */
    public final void updatePaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND); // 线条末端为圆角
        paint.setStrokeJoin(Paint.Join.ROUND); // 线条连接处为圆角
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
        // 调用回调接口，传递绘制状态
        if (onDrawListener != null) {
            // Called on every draw, including redraws not caused by touch, so a listener can
            // receive the same value many times.
            boolean hasDrawing = !path.isEmpty();
            onDrawListener.onDrawStateChanged(hasDrawing);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // ACTION_UP and other actions leave the path unchanged but still trigger a redraw below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
            path.moveTo(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The last point is the control point and the midpoint the end. Example: last (0,0),
            // now (10,20): the curve ends at (5,10), then (10,20) becomes the last point.
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }

        invalidate();
        // Returning true claims the gesture from ACTION_DOWN on, so the MOVE events that follow
        // keep arriving here.
        return true;
    }

    // 定义回调接口
    public interface DrawStateListener {
        void onDrawStateChanged(boolean hasDrawing);
    }
}
