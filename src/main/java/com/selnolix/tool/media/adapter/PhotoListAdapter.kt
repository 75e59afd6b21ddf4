/*
 * A grid of photos and videos with ordered multi-selection. Videos show their length as mm:ss, or
 * as hh:mm:ss once they reach an hour. Selection lives in selectedItems, which also fixes the
 * badge numbers, and in selectedPositions, which lists the rows to refresh. setItemSelected
 * changes both lists and then rebinds the affected rows, and bindItem reads the badge state back
 * from selectedItems. Stable ids come from the file path, which matches the path-based identity in
 * DiffCallBack.
 */
package com.selnolix.tool.media.adapter

import android.annotation.SuppressLint
import widget.ItemClickListener
import widget.ItemLongClickListener
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import model.MediaType
import loader.ImageLoader
import com.selnolix.tool.R
import com.selnolix.tool.databinding.ItemPhotoListBinding
import com.selnolix.tool.media.bean.MediaInfo
import java.util.Locale

class PhotoListAdapter : BaseAdapter<MediaInfo>(DiffCallBack) {
	
	val imageLoader = ImageLoader(0)
	
	var onLongClickListener: ((ListAdapter<MediaInfo, *>, View, Int) -> Unit)? = null
	
	var onClickListener: ((ListAdapter<MediaInfo, *>, View, Int) -> Unit)? = null
	
	/**
	 * Its order is the selection order, and a row's badge number is its index here plus one.
	 */
	val selectedItems = ArrayList<MediaInfo>()
	
	/**
	 * Its positions are the rows rebound after any selection change, so their badge numbers stay
	 * in step.
	 */
	val selectedPositions = ArrayList<Int>()
	
	var selectedCount: Int = 0
	
	init {
		// Requires getItemId to return the same id for an item across updates; here that id comes
		// from the path.
		setHasStableIds(true)
	}
	
	override fun prepareItems() {
	
	}
	
	override fun getLayoutId() = R.layout.item_photo_list
	
	@SuppressLint("SetTextI18n")
	override fun bindItem(binding: ViewDataBinding, item: MediaInfo, position: Int) {
		if (binding is ItemPhotoListBinding) with(binding) {
			val context = root.context
			
			val placeHolder = if (item.type == MediaType.IMAGE) ContextCompat.getDrawable(context, R.drawable.ic_picture_placeholder) else ContextCompat.getDrawable(context, R.drawable.ic_video_placeholder)
			
			imageLoader.load(context, placeHolder, image, item.path, 0)
			
			if (item.type == MediaType.VIDEO) {
				Log.d("videoName", "bindData: " + item.name + " " + item.duration)
				durationText.isVisible = true
				// For a duration of 3725000 ms, totalSeconds is 3725, hour is 1, minute is 125 /
				// 60 = 2 and second is 5, so the text is "01:02:05"; 65000 ms gives "01:05".
				val totalSeconds = item.duration / 1000
				val hour = totalSeconds / 3600
				val minuteSeconds = totalSeconds % 3600
				val minute = minuteSeconds / 60
				val second = totalSeconds % 60
				val formatHour = String.format(Locale.CHINA, "%02d", hour)
				val formatMinute = String.format(Locale.CHINA, "%02d", minute)
				val formatSecond = String.format(Locale.CHINA, "%02d", second)
				durationText.text = if (hour > 0) "$formatHour:$formatMinute:$formatSecond" else "$formatMinute:$formatSecond"
			} else {
				durationText.isVisible = false
			}
			
			// Uses MediaInfo's equals, so a new but equal item object is still shown as selected.
			val isSelected = selectedItems.contains(item)
			
			selectView.isSelected = isSelected
			
			numberText.isVisible = selectedItems.contains(item)
			
			maskLayer.isVisible = (selectedItems.contains(item))
			
			// If A, B and C were selected in that order, C shows "3".
			numberText.text = if (selectedItems.contains(item)) (selectedItems.indexOf(item) + 1).toString() else ""
			
			root.setOnLongClickListener(ItemLongClickListener(position, this@PhotoListAdapter))
			
			root.setOnClickListener(ItemClickListener(this@PhotoListAdapter, item, position))
		}
	}
	
	fun setItemSelected(position: Int, selected: Boolean) {
		// Positions outside the current list are ignored.
		if (position !in 0 until currentList.size) return
		Log.d("listAdapter", "setSelectPosition: $selected $selectedCount false")
		// Selecting a position that is already selected leaves both lists and the count unchanged.
		if (selected && position !in selectedPositions) {
			selectedPositions.add(position)
			selectedItems.add(getItem(position))
			selectedCount++
		} else if (!selected) {
			Log.d("listAdapter", "setSelectPosition: 反选$position")
			selectedPositions.remove(position)
			selectedItems.remove(getItem(position))
			// The count is taken from the list size after a removal, not decremented.
			selectedCount = selectedItems.size
		}
		// Deselecting an item can renumber every later selection, so every selected row is
		// rebound, along with the toggled row below.
		for (position in selectedPositions) {
			Log.d("position", "bindData: $position")
			notifyItemChanged(position)
		}
		notifyItemChanged(position)
	}
	
	object DiffCallBack : DiffUtil.ItemCallback<MediaInfo>() {
		override fun areItemsTheSame(oldItem: MediaInfo, newItem: MediaInfo): Boolean {
			return oldItem.path == newItem.path
		}
		
		override fun areContentsTheSame(oldItem: MediaInfo, newItem: MediaInfo): Boolean {
			return oldItem == newItem
		}
	}
	
	override fun getItemId(position: Int): Long {
		// The same hashing of the path always gives the same id, as stable ids require.
		return getItem(position).path.hashCode().toLong()
	}
}
