/*
 * Compound view that inflates a seek bar with position and duration texts. setProgress turns a
 * position and duration in milliseconds into a percent on the bar and two formatted times. The
 * string setters write text as given without formatting, and seekTo attaches the caller's listener
 * to the bar.
 */
package com.selnolix.tool.media.dlna

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.selnolix.tool.R
import com.selnolix.tool.databinding.LayoutProgressViewBinding
import java.util.Locale
import kotlin.math.roundToInt

class ProgressView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    val logTag = "ProgressView"

    /**
     * Inflated with attach set to true, so the layout's views become children of this view as it
     * is constructed.
     */
    val binding: LayoutProgressViewBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_progress_view, this, true)


    fun setCurTime(newTime: Long) {
        binding.positionText.setText(
            formatTime(newTime)
        )
        Log.d(logTag, "setCurTime: ${formatTime(newTime)} $newTime")
    }

    fun setCurTimeStr(timeStr: String) {
        binding.positionText.setText(timeStr)
    }

    fun setTotalTimeStr(timeStr: String) {
        binding.durationText.setText(timeStr)
    }

    fun setTotalTime(newTime: Long) {
        binding.durationText.setText(formatTime(newTime))
        Log.d(logTag, "setTotalTime: ${formatTime(newTime)} $newTime")
    }

    /**
     * Shows a position of a duration (both in ms): the seek bar in percent and both time texts.
     */
    fun setProgress(position: Long, duration: Long) {
        // Multiplies before dividing to keep precision: 90000 of 360000 ms gives 25. A duration of
        // zero or less gives 0 instead of dividing by zero.
        binding.progressBar.progress = if (duration > 0) (position * 100 / duration).toInt() else 0
        setCurTime(position)
        setTotalTime(duration)
    }

    /**
     * The bar's current value, which setProgress sets as a percent.
     */
    val progress: Int
        get() = binding.progressBar.progress


    @SuppressLint("DefaultLocale")
    fun formatTime(milliseconds: Long): String {
        // Rounds to the nearest second, so 1500 ms counts as 2 s. For example, 3725400 ms becomes
        // 3725 s and formats as 1:02:05, while 65000 ms becomes 01:05.
        val seconds = (milliseconds / 1000f).roundToInt()  // 将毫秒转换为秒
        val second = seconds % 60
        val minute = (seconds / 60) % 60
        val hour = (seconds / 60 / 60)
        // Negative input leaves negative remainders, and these clamp to 0, so -5000 ms shows as
        // 00:00.
        val secondStr = if (second > 0) second else 0
        val minuteStr = if (minute > 0) minute else 0
        val hourStr = if (hour > 0) hour else 0
        // The hour field appears only from one hour up; below that, minutes and seconds both get
        // two digits.
        return if (hour > 0) String.format(
            Locale.getDefault(),
            "%d:%02d:%02d",
            hourStr,
            minuteStr,
            secondStr
        ) else String.format(Locale.getDefault(), "%02d:%02d", minuteStr, secondStr)
    }

    val curTimeStr: String
        get() = binding.positionText.getText().toString()


    val totalTimeStr: String
        get() = binding.durationText.getText().toString()

    /**
     * Sets the seek bar's listener, replacing any earlier one.
     */
    fun seekTo(onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener) {
        binding.progressBar.setOnSeekBarChangeListener(onSeekBarChangeListener)
    }

}
