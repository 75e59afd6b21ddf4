package com.selnolix.tool.media.adapter

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

/**
 * Drag selection over a grid. Once active (the caller sets the positions of the cell it started
 * on), a finger moving over the cells reports the cells newly covered from firstPosition as
 * selected and the cells it leaves as deselected; lifting the finger ends it.
 */
class DragSelectTouchListener : RecyclerView.OnItemTouchListener {

    interface SelectListener {
        /** startIndex ≤ endIndex; sameToFirst says the range lies at or after firstPosition. */
        fun onDragSelect(startIndex: Int, endIndex: Int, mode: Boolean, sameToFirst: Boolean)
    }

    var active = false
    var firstPosition = RecyclerView.NO_POSITION
    var lastPosition = RecyclerView.NO_POSITION
    var startPosition = RecyclerView.NO_POSITION
    var endPosition = RecyclerView.NO_POSITION
    private var selectListener: SelectListener? = null

    fun setSelectListener(listener: SelectListener) {
        selectListener = listener
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (!active) return false
        return when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { active = false; false }
            else -> false
        }
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val child = rv.findChildViewUnder(e.x, e.y) ?: return
                val position = rv.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION) moveTo(position)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> active = false
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    /** Covers firstPosition..position: cells that leave the range are reported off, new ones on. */
    private fun moveTo(position: Int) {
        if (position == lastPosition || firstPosition == RecyclerView.NO_POSITION) return
        val listener = selectListener
        val oldStart = min(firstPosition, lastPosition)
        val oldEnd = max(firstPosition, lastPosition)
        val newStart = min(firstPosition, position)
        val newEnd = max(firstPosition, position)
        if (listener != null) {
            // cells left behind
            if (oldStart < newStart) listener.onDragSelect(oldStart, newStart - 1, false, false)
            if (oldEnd > newEnd) listener.onDragSelect(newEnd + 1, oldEnd, false, true)
            // cells reached, in the order the finger covers them
            if (newStart < oldStart) listener.onDragSelect(newStart, oldStart - 1, true, false)
            if (newEnd > oldEnd) listener.onDragSelect(oldEnd + 1, newEnd, true, true)
        }
        lastPosition = position
        startPosition = newStart
        endPosition = newEnd
    }
}
