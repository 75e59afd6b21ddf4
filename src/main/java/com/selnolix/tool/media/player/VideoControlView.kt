/*
 * Custom control bar that inflates layout_media_control into itself and offers setters for the
 * play/pause icon, the pause tip, seek bar progress, buffer level, and the position and duration
 * texts. Callers hand in their own click and seek listeners. The view holds no player and only
 * shows the values it is given. Times arrive in milliseconds and are shown through formatTime.
 */
package com.selnolix.tool.media.player

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.selnolix.tool.R
import com.selnolix.tool.databinding.LayoutMediaControlBinding
import java.util.Locale
import kotlin.math.roundToInt

class VideoControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs) {
    /**
     * Attached to this view at inflation, so the child views exist as soon as the constructor
     * ends.
     */
    private val binding: LayoutMediaControlBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.layout_media_control, this, true
    )

    companion object {
        const val DEFAULT_PROGRESS = 0
    }

    /**
     * Rounds to whole seconds, then splits the result. For example, 3725400 ms rounds to 3725 s
     * and shows as 1:02:05, while 65400 ms gives 65 s and shows as 01:05. Negative input yields
     * negative parts, which the takeIf checks turn into zero, giving 00:00.
     */
    fun formatTime(millisec: Long): String {
        return millisec.let {
            val sec = (it / 1000.0f).roundToInt()
            val second: Int = (sec % 60).takeIf { s -> s > 0 } ?: 0
            val minute: Int = (sec / 60 % 60).takeIf { m -> m > 0 } ?: 0
            val hour: Int = (sec / 3600).takeIf { h -> h > 0 } ?: 0
            if (hour > 0) "%d:%02d:%02d".format(Locale.getDefault(), hour, minute, second)
            else "%02d:%02d".format(Locale.getDefault(), minute, second)
        }

    }

    fun setPauseTipVisible(viable: Boolean) {
        binding.pauseTip.visibility = if (viable) VISIBLE else GONE
    }

    fun clickPlayPause(onClickListener: OnClickListener) {
        binding.playPauseButton.setOnClickListener { onClickListener.onClick(it) }
    }

    fun updatePlayPauseIcon(isPlaying: Boolean) {
        if (isPlaying) {
            binding.playPauseButton.setImageResource(R.drawable.ic_player_controller_pause)
        } else {
            binding.playPauseButton.setImageResource(R.drawable.ic_player_controller_play)
        }
    }

    fun updateProgress(progress: Int) {
        Log.d("progress", "updateProgressState: $progress")
        binding.progressBar.progress = progress
    }


    fun seekTo(onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener) {
        binding.progressBar.setOnSeekBarChangeListener(onSeekBarChangeListener)
    }

    fun setCurTime(curTime: Long) {
        binding.positionText.text = formatTime(millisec = curTime)
        Log.d("curTime", "setCurTime: ${formatTime(millisec = curTime)} $curTime")
    }

    fun setTotalTime(totalTime: Long) {
        binding.durationText.text = formatTime(millisec = totalTime)
        Log.d("totalTime", "setTotalTime: ${formatTime(millisec = totalTime)} $totalTime")
    }

    /** Back to the start: the bar at [progress] and the time at zero. */
    fun setState(progress: Int) {
        updateProgress(progress)
        setCurTime(0)
    }

    fun setPlaying(isPlaying: Boolean) = updatePlayPauseIcon(isPlaying)

    /** Ready but not playing (or ended): the pause tip shows. */
    fun setLoading(loading: Boolean) = setPauseTipVisible(loading)

    fun setBufferPercent(percent: Int) {
        // Secondary progress uses the same max as the main progress bar value.
        binding.progressBar.secondaryProgress = percent
    }

    /** The TV plays: the pause icon. */
    fun showPlaying(playing: Boolean) {
        // Only switches to the pause icon; passing false leaves the icon unchanged.
        if (playing) updatePlayPauseIcon(true)
    }

    /** The TV paused or left the video: the play icon and the pause tip. */
    fun showPaused(paused: Boolean) {
        // The icon changes only when paused, but the tip is shown or hidden on every call.
        if (paused) updatePlayPauseIcon(false)
        setPauseTipVisible(paused)
    }
}
