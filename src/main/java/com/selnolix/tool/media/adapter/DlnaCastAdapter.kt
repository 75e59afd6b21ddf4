/*
 * Shows media items as thumbnails for a casting screen and marks one as selected. The selection is
 * the single index in selectedPosition. Each bind compares that index with the row's position, so
 * after changing it the affected rows must be rebound to show the change. Item identity comes from
 * the id and content equality from MediaInfo's equals.
 */
package com.selnolix.tool.media.adapter

import ext.dpToPx
import widget.DlnaItemClickListener
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import model.MediaType
import loader.ImageLoader
import com.selnolix.tool.R
import com.selnolix.tool.databinding.ItemDlnaScreenListBinding
import com.selnolix.tool.media.bean.MediaInfo

class DlnaCastAdapter : BaseAdapter<MediaInfo>(diffCallBack) {
	
	val imageLoader = ImageLoader(0)
	
	var onItemClickListener: ((ListAdapter<MediaInfo, *>, View, Int) -> Unit)? = null
	
	/**
	 * Starts at 0, so the first item shows as selected until the caller changes it.
	 */
	var selectedPosition = 0
	
	override fun bindItem(binding: ViewDataBinding, item: MediaInfo, position: Int) {
		if (binding is ItemDlnaScreenListBinding) with(binding) {
			val context = root.context
			// Images get the picture placeholder; every other media type gets the video
			// placeholder.
			val placeHolder =
				if (item.type == MediaType.IMAGE) ContextCompat.getDrawable(context, R.drawable.ic_picture_placeholder) else ContextCompat.getDrawable(context, R.drawable.ic_video_placeholder)
			imageLoader.load(context, placeHolder, thumbnailView, item.path, 8.0f.dpToPx())
			
			val isSelected = (selectedPosition == position)
			
			// Uses the selected state rather than visibility, so the look of a selected row
			// depends on the mask view's state drawables.
			maskLayerView.isSelected = isSelected
			
			// The listener is given this adapter and the position at bind time; a row that moves
			// without a rebind keeps its old position.
			root.setOnClickListener(DlnaItemClickListener(this@DlnaCastAdapter, position))
		}
	}
	
	override fun getLayoutId() = R.layout.item_dlna_screen_list
	
	override fun prepareItems() {
	
	}
	
	companion object {
		val diffCallBack = object : DiffUtil.ItemCallback<MediaInfo>() {
			override fun areItemsTheSame(oldItem: MediaInfo, newItem: MediaInfo): Boolean {
				// Rows are matched by id, and a matched row is redrawn only when the whole
				// MediaInfo differs by equals.
				return newItem.id == oldItem.id
			}
			
			override fun areContentsTheSame(oldItem: MediaInfo, newItem: MediaInfo): Boolean {
				return newItem == oldItem
			}
		}
	}
}
