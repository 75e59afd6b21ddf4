/*
 * Lists photo buckets with a rounded thumbnail, a name, an item count and a selection mark. A
 * single selected index is held in selectedPosition and checked on every bind. Buckets are matched
 * by name, so two buckets that share a name count as the same row for diffing.
 */
package com.selnolix.tool.media.adapter

import android.annotation.SuppressLint
import widget.RoundOutlineProvider
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import ext.dpToPx
import loader.ImageLoader
import com.selnolix.tool.R
import com.selnolix.tool.app.AdapterItemClickListener
import com.selnolix.tool.databinding.ItemPhotoBucketBinding
import com.selnolix.tool.media.bean.PhotoBucketInfo

class PhotoBucketAdapter : BaseAdapter<PhotoBucketInfo>(DiffCallBack) {
	val imageLoader = ImageLoader(0)
	
	var onItemClickListener: ((ListAdapter<PhotoBucketInfo, *>, View, Int) -> Unit)? = null
	
	/**
	 * -1 matches no position, so no bucket shows as selected until one is chosen.
	 */
	var selectedPosition: Int = -1
	
	override fun prepareItems() {
	
	}
	
	override fun getLayoutId() = R.layout.item_photo_bucket
	
	@SuppressLint("SetTextI18n")
	override fun bindItem(binding: ViewDataBinding, item: PhotoBucketInfo, position: Int) {
		if (binding is ItemPhotoBucketBinding) with(binding) {
			val context = root.context
			
			// Clipping to the outline lets the outline provider round the thumbnail's corners.
			photoThumb.let { v ->
				v.clipToOutline = true
				v.outlineProvider = RoundOutlineProvider(context)
			}
			
			// Every bucket uses the video placeholder, whatever its media type.
			val placeHolder = ContextCompat.getDrawable(context, R.drawable.ic_video_placeholder)
			
			imageLoader.load(context, placeHolder, photoThumb, item.thumbPath, 8.0f.dpToPx())
			
			photoName.text = item.name
			
			// A count of 12 shows as "(12)".
			photoCount.text = "(" + item.count + ")"
			
			val isSelect = selectedPosition == position
			
			selectPhoto.let {
				it.isSelected = isSelect
			}
			
			// The row's click listener gets this adapter, the bound position and the constant 2.
			root.setOnClickListener(AdapterItemClickListener(this@PhotoBucketAdapter, position, 2))
			
			// A non-clickable view does not consume the tap, so the tap reaches the root row's
			// listener.
			selectPhoto.isClickable = false;
		}
	}
	
	object DiffCallBack : DiffUtil.ItemCallback<PhotoBucketInfo>() {
		override fun areItemsTheSame(oldItem: PhotoBucketInfo, newItem: PhotoBucketInfo): Boolean {
			return newItem.name == oldItem.name
		}
		
		override fun areContentsTheSame(oldItem: PhotoBucketInfo, newItem: PhotoBucketInfo): Boolean {
			return newItem == oldItem
		}
	}
}
