/*
 * Draws a toggle switch entirely on a canvas: a rounded track, a fill in the thumb's color running
 * from one end of the track to the thumb, and a circular thumb with an optional shadow.
 * onSizeChanged computes the geometry from the size, padding and shadow, and onDraw reads the
 * thumb's x and color from a ThumbState. Touch-up, toggle() and setChecked all lead into
 * performToggle, which either moves the thumb at once or animates it between two ThumbState
 * snapshots. The listener is notified right away or when the animation ends, and it may not toggle
 * the switch from inside its callback.
 */
package com.selnolix.common.view

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.LayoutDirection
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.Checkable
import com.selnolix.common.R

class KKSwitch : View, Checkable {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(isChecked: Boolean)
    }

    /**
     * position is the thumb's center x in view pixels, and color fills the track up to the thumb;
     * thumbState is the live value, while fromState and toState are the ends of the animation.
     */
    class ThumbState {
        var position: Float = 0f
        var color: Int = 0
    }

    class DpConverter

    companion object {
        val converter = DpConverter()
        /**
         * Default size in pixels, used by onMeasure when the parent gives no exact size.
         */
        val DEFAULT_WIDTH = converter.dpToPx(58f)
        val DEFAULT_HEIGHT = converter.dpToPx(36f)
    }

    private var trackPaint: Paint? = null
    private var thumbPaint: Paint? = null
    private var thumbState: ThumbState? = null
    private var fromState: ThumbState? = null
    private var toState: ThumbState? = null

    /**
     * 0 when idle and equal to animatingState while an animated toggle runs; the update and end
     * callbacks act only in the second case.
     */
    private var animState = 0
    /**
     * Keeps the notify argument of the running animated toggle so the end callback knows whether
     * to call the listener.
     */
    private var notifyOnAnimationEnd = true
    private var animator: ValueAnimator? = null
    private val colorEvaluator = ArgbEvaluator()
    private val interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
    private val animatingState = 1
    private val rect = RectF()

    // attributes
    var checkedColor = 0
    var uncheckColor = 0
    var unfocusUncheckColor = 0
    var buttonColor = 0
    var shadowColor = 0
    var shadowOffset = 0
    var shadowRadius = 0
    var shadowEnabled = false

    private var checked = false
    private var enableEffect = false

    // values
    var radius = 0f
    var thumbRadius = 0f
    var trackHeight = 0f
    var trackMax = 0f
    var trackMin = 0f
    var trackLeft = 0f
    var trackTop = 0f
    var trackRight = 0f
    var trackBottom = 0f
    var centerY = 0f
    var thumbOnX = 0f
    var thumbOffX = 0f
    /**
     * Becomes true in the first onSizeChanged; until then a toggle only flips checked, because the
     * thumb positions are not yet known.
     */
    var laidOut = false
    /**
     * True only while the listener runs, so performToggle can refuse a toggle made from inside
     * onCheckedChanged.
     */
    var notifying = false

    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    private var duplicateState = false

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttributes(context, attrs)
    }

    /**
     * Checked puts the thumb at thumbOffX, the right end of the track in left-to-right layouts,
     * and at thumbOnX in right-to-left ones; setUncheckViewState mirrors this. Both do nothing
     * when given null.
     */
    private fun setCheckedViewState(state: ThumbState?) {
        val isRtl = elRtl
        state?.color = checkedColor
        state?.position = if (isRtl) thumbOnX else thumbOffX
    }

    private fun setUncheckViewState(state: ThumbState?) {
        val isRtl = elRtl
        state?.color = uncheckColor
        state?.position = if (isRtl) thumbOffX else thumbOnX
    }

    private val elRtl: Boolean
        private get() {
            val config: Configuration = resources.configuration
            return config.layoutDirection == LayoutDirection.RTL
        }

    override fun setOnClickListener(l: OnClickListener?) {
        // Click listeners are ignored
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        // Long-click listeners are ignored
    }

    /**
     * Reports the current checked value. The flag is cleared afterwards even when no listener is
     * set.
     */
    fun notifyCheckedChanged() {
        if (onCheckedChangeListener != null) {
            notifying = true
            onCheckedChangeListener?.onCheckedChanged(checked)
        }
        notifying = false
    }

    /**
     * With null attrs no TypedArray is obtained, and each field takes the value after ?:, which
     * matches the default passed to the getter. updateListener and animatorListener are declared
     * below but are already set here, because property initializers run before the body of a
     * secondary constructor.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = attrs?.let { context.obtainStyledAttributes(it, R.styleable.KKSwitch) }
        shadowEnabled = typedArray?.getBoolean(R.styleable.KKSwitch_shadow_effect, true) ?: true
        val defaultShadowRadius = converter.dpToPx(2f)
        shadowRadius =
            typedArray?.getDimensionPixelOffset(R.styleable.KKSwitch_shadow_radius, defaultShadowRadius)
                ?: defaultShadowRadius
        val defaultShadowOffset = converter.dpToPx(0f)
        shadowOffset =
            typedArray?.getDimensionPixelOffset(R.styleable.KKSwitch_shadow_offset, defaultShadowOffset)
                ?: defaultShadowOffset
        shadowColor = typedArray?.getColor(R.styleable.KKSwitch_shadow_color, 0x4D282E31) ?: 0x4D282E31
        uncheckColor = typedArray?.getColor(R.styleable.KKSwitch_uncheck_color, -0x222223) ?: -0x222223
        unfocusUncheckColor =
            typedArray?.getColor(R.styleable.KKSwitch_unfocus_uncheck_color, -0x222223) ?: -0x222223
        checkedColor = typedArray?.getColor(R.styleable.KKSwitch_checked_color, -0x222223) ?: -0x222223
        buttonColor = typedArray?.getColor(R.styleable.KKSwitch_button_color, -0x1) ?: -0x1
        val duration: Int = typedArray?.getInt(R.styleable.KKSwitch_effect_duration, 300) ?: 300
        checked = typedArray?.getBoolean(R.styleable.KKSwitch_checked, false) ?: false
        enableEffect = typedArray?.getBoolean(R.styleable.KKSwitch_enable_effect, true) ?: true
        typedArray?.recycle()

        // init paints
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        thumbPaint?.setColor(buttonColor)
        if (shadowEnabled) {
            thumbPaint!!.setShadowLayer(
                shadowRadius.toFloat(),
                0f,
                shadowOffset.toFloat(),
                shadowColor
            )
        }
        thumbState = ThumbState()
        fromState = ThumbState()
        toState = ThumbState()
        // A single forward run from 0 to 1; the update listener maps this value onto the span
        // between fromState and toState.
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.interpolator = interpolator
        animator?.duration = duration.toLong()
        animator?.repeatCount = 0
        animator?.addUpdateListener(updateListener)
        animator?.addListener(animatorListener)
        isClickable = true
        // Uses a software layer so the shadow layer of the thumb paint is drawn, since hardware
        // rendering on older API levels does not draw shadow layers on circles.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private val updateListener =
        ValueAnimator.AnimatorUpdateListener { animation ->
            val value = animation.animatedValue as Float
            val isRtl = elRtl
            // Thumb x moves linearly with the interpolated value, and fraction places it between
            // thumbOnX (0) and thumbOffX (1), reversed in right-to-left layouts. Example: with
            // thumbOnX 54 and thumbOffX 120, x 87 gives 0.5, so the color is checkedColor with its
            // alpha halfway up from fully transparent.
            if (animState == animatingState) {
                thumbState?.position =
                    fromState!!.position + value * (toState!!.position - fromState!!.position)
                var fraction = (thumbState!!.position - thumbOnX) / (thumbOffX - thumbOnX)
                Log.d("kkSwitch", "onAnimationUpdate: $fraction")
                if (isRtl) {
                    fraction = 1 - fraction
                }
                thumbState?.color = colorEvaluator.evaluate(
                    fraction,
                    Color.argb(
                        0,
                        Color.red(checkedColor),
                        Color.green(checkedColor),
                        Color.blue(checkedColor)
                    ),
                    checkedColor
                ) as Int
            }
            // A redraw is requested on every frame, even when no animated toggle is active.
            postInvalidate()
        }

    private val animatorListener: Animator.AnimatorListener =
        object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Only the animated toggle sets animState, so this end callback clears it and
            // notifies when requested. ValueAnimator.cancel() also delivers onAnimationEnd, so an interrupted
            // animation notifies here before the next one starts.
            override fun onAnimationEnd(animation: Animator) {
                if (animState == animatingState) {
                    animState = 0
                    postInvalidate()
                    if (notifyOnAnimationEnd) {
                        notifyCheckedChanged()
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }

    /**
     * May do toggle action here
     * @param inAnimation Enable animation or not
     * @param notify Notify the state changed or not
     */
    fun performToggle(inAnimation: Boolean, notify: Boolean) {
        // Disabled switches ignore toggles here; setChecked handles the disabled case on its own.
        if (!isEnabled) {
            return
        }
        if (notifying) {
            throw RuntimeException("should NOT switch the state in method: [onCheckedChanged]!")
        }
        // Before layout there is no geometry, so only the flag changes, and onSizeChanged places
        // the thumb from checked later. If notification is requested it happens immediately.
        if (!laidOut) {
            checked = !checked
            if (notify) {
                notifyCheckedChanged()
            }
            return
        }
        if (animator!!.isRunning) {
            animator!!.cancel()
        }
        if (enableEffect && inAnimation) {
            animState = animatingState
            notifyOnAnimationEnd = notify
            // Starting from the live thumb lets a reversed toggle continue from a position
            // mid-flight instead of jumping to an end.
            thumbState?.let { thumb ->
                fromState?.apply {
                    position = thumb.position
                    color = thumb.color
                }
            }
            // The target is the opposite of the current state. checked flips right after start, so
            // isChecked reports the new value while the thumb is still moving, and the listener
            // learns of it only in onAnimationEnd.
            if (checked) {
                setUncheckViewState(toState)
            } else {
                setCheckedViewState(toState)
            }
            animator!!.start()
            Log.d("kkSwitch", "toggle: " + checked)
            checked = !checked
            return
        }
        // Immediate path, taken when effects are off or no animation was requested: the thumb
        // jumps, and if notify is set the listener is called now.
        checked = !checked
        if (checked) {
            setCheckedViewState(thumbState)
        } else {
            setUncheckViewState(thumbState)
        }
        postInvalidate()
        if (notify) {
            notifyCheckedChanged()
        }
    }

    override fun toggle() {
        performToggle(true, true)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * Programmatic changes never notify the listener. A disabled switch is updated directly
     * because performToggle returns early when disabled; an enabled switch animates only if
     * enableEffect is set.
     */
    override fun setChecked(isChecked: Boolean) {
        Log.d("kkSwitch", "changeBefore: " + isChecked)
        if (isChecked == checked) {
            postInvalidate()
            return
        }
        if (!isEnabled) {
            checked = isChecked
            if (checked) {
                setCheckedViewState(thumbState)
            } else {
                setUncheckViewState(thumbState)
            }
            postInvalidate()
            return
        }
        performToggle(enableEffect, false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val rtl: Boolean = elRtl
        // track
        trackPaint?.style = Paint.Style.FILL
        // When disabled, the base track uses unfocusUncheckColor at alpha 10 of 255, whatever
        // duplicateState is.
        trackPaint?.color = if (duplicateState) uncheckColor else unfocusUncheckColor
        if (!isEnabled) {
            trackPaint?.color = Color.argb(
                10,
                Color.red(unfocusUncheckColor),
                Color.green(unfocusUncheckColor),
                Color.blue(unfocusUncheckColor)
            )
        }
        canvas.drawRoundRect(
            trackLeft,
            trackTop,
            trackRight,
            trackBottom,
            radius,
            radius,
            trackPaint!!
        )
        trackPaint?.style = Paint.Style.FILL
        trackPaint?.color = thumbState?.color ?: 0
        // Colored fill from the starting edge of the track to the far side of the thumb: trackLeft
        // to position + thumbRadius in left-to-right, position - thumbRadius to trackRight in
        // right-to-left. Example: a thumb at 54 with radius 48 fills 6 to 102, exactly under the
        // thumb.
        val space = if (rtl) trackRight else {
            thumbState?.let { it.position + thumbRadius }
        }
        Log.d("kkSwitch", "onDraw: $space")
        val left = if (rtl) {
            thumbState?.let { it.position - thumbRadius }
        } else trackLeft
        canvas.drawRoundRect(
            left ?: trackLeft,
            trackTop,
            space ?: trackRight,
            trackBottom,
            2 * radius,
            2 * radius,
            trackPaint!!
        )
        if (thumbState != null) {
            val thumbX = thumbState?.position
            val thumbY = centerY
            thumbPaint?.color =
                if (isEnabled) buttonColor else Color.argb(
                    10,
                    Color.red(buttonColor),
                    Color.green(buttonColor),
                    Color.blue(buttonColor)
                )
            thumbPaint?.isAntiAlias = true
            // Ties the shadow to the enabled state on every draw, which overrides the
            // shadow_effect attribute once the view has been drawn.
            setShadowEffect(isEnabled)
            thumbPaint?.let {
                canvas.drawCircle(
                    thumbX ?: 0f,
                    thumbY, thumbRadius, it
                )
            }
        }
    }

    /**
     * wrap_content and unspecified sizes become an exact DEFAULT_WIDTH by DEFAULT_HEIGHT, without
     * applying the parent's AT_MOST limit; exact specs pass through unchanged.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        var width: Int = DEFAULT_WIDTH
        var height: Int = DEFAULT_HEIGHT
        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        } else {
            width = widthMeasureSpec
        }
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        } else {
            height = heightMeasureSpec
        }
        super.onMeasure(width, height)
    }

    /**
     * Insets the track on each side by padding plus shadowRadius + shadowOffset so the shadow
     * stays inside the view, and sizes the thumb to the track's height. Example: 174 by 108 px
     * with no padding and a 6 px blur gives a track from 6 to 168 by 6 to 102, thumbRadius 48,
     * centerY 54, thumbOnX 54 and thumbOffX 120.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val shadowBlur = (shadowRadius + shadowOffset).toFloat()
        trackHeight = h - 2 * shadowBlur - paddingTop - paddingBottom
        trackMin = shadowBlur + paddingStart
        trackMax = w - shadowBlur - paddingEnd
        thumbRadius = trackHeight * 0.5f
        radius = thumbRadius
        trackLeft = paddingStart + shadowBlur
        trackTop = paddingTop + shadowBlur
        trackRight = w - shadowBlur - paddingEnd
        trackBottom = h - shadowBlur - paddingBottom
        centerY = (trackTop + trackBottom) * 0.5f
        thumbOnX = trackLeft + radius
        thumbOffX = trackRight - radius
        // Places the thumb again from checked, which also applies any toggles made before layout.
        if (checked) {
            setCheckedViewState(thumbState)
        } else {
            setUncheckViewState(thumbState)
        }
        laidOut = true
        postInvalidate()
    }

    /**
     * Claims every event while enabled so the rest of the gesture arrives here. Only ACTION_UP
     * toggles, with animation and notification, and nothing checks where the finger lifted.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_UP -> performToggle(true, true)
            else -> {
            }
        }
        return true
    }

    /**
     * Only changes the base color of the track on the next draw; checked is left as it is.
     */
    fun setDuplicateState(duplicateState: Boolean) {
        this.duplicateState = duplicateState
        postInvalidate()
    }

    /**
     * Takes effect on the next toggle; a running animation is not affected.
     */
    fun setEnableEffect(enableEffect: Boolean) {
        this.enableEffect = enableEffect
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener?) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    /**
     * Does nothing when the state is unchanged; turning it off clears the layer with a zero radius
     * and a transparent color.
     */
    fun setShadowEffect(enabled: Boolean) {
        if (shadowEnabled == enabled) {
            return
        }
        shadowEnabled = enabled
        if (enabled) {
            thumbPaint!!.setShadowLayer(
                shadowRadius.toFloat(),
                0f,
                shadowOffset.toFloat(),
                shadowColor
            )
        } else {
            thumbPaint!!.setShadowLayer(0f, 0f, 0f, 0)
        }
    }
}

/**
 * Converts using the system display metrics rather than the view's context, then truncates: 58 dp
 * at density 2.75 is 159.5, which becomes 159.
 */
fun KKSwitch.DpConverter.dpToPx(dp: Float): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp, Resources.getSystem().getDisplayMetrics()
    ).toInt()
}
