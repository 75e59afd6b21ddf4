/*
 * Shows MediaInfo items as rows with a square thumbnail and marks one row as selected. Each bind
 * loads the item's uri through Glide as a center-cropped bitmap. The mask layer is set selected
 * only for the row whose position equals selectedPosition. Taps on the image go to clickListener
 * with the adapter and position, so the caller can change selectedPosition and rebind.
 * DiffCallBack treats items with the same path as the same entry.
 */
package com.selnolix.tool.media.adapter

import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selnolix.tool.R
import com.selnolix.tool.databinding.ItemScreenListBinding
import com.selnolix.tool.media.bean.MediaInfo
import loader.ImageLoader
import com.bumptech.glide.signature.ObjectKey
import model.MediaType

class ScreenAdapter :
    BaseAdapter<MediaInfo>(DiffCallBack) {

    /**
     * This is read only in bindItem and nothing here refreshes rows when it is set, so rows must
     * be rebound before a new selection shows.
     */
    var selectedPosition:Int = 0
    val helper = ImageLoader(0)
    var clickListener: ((ListAdapter<MediaInfo, *>, View, Int) -> Unit)? = null

    /**
     * Identity is the path and content is data-class equality, so an item that keeps its path but
     * changes another field is rebound in place rather than replaced.
     */
    object DiffCallBack : DiffUtil.ItemCallback<MediaInfo>() {
        override fun areItemsTheSame(oldItem: MediaInfo, newItem: MediaInfo): Boolean {
            return oldItem.path == newItem.path
        }

        override fun areContentsTheSame(oldItem: MediaInfo, newItem: MediaInfo): Boolean {
            return oldItem == newItem
        }

    }

    override fun getLayoutId(): Int = R.layout.item_screen_list
    override fun prepareItems() {

    }

    override fun bindItem(binding: ViewDataBinding, data: MediaInfo, position: Int) {
        (binding as? ItemScreenListBinding)?.run {
            val context = root.context
            // Only VIDEO gets a placeholder drawable, so IMAGE and other types show nothing while
            // the bitmap loads.
            val placeHolder = when (data.type) {
                MediaType.IMAGE ->  null
                MediaType.VIDEO -> ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_video_placeholder
                )
                else -> null

            }

            // Square thumbnail sized to the image view, keyed by the media path
            Glide.with(root.context)
                .asBitmap()
                .load(data.uri)
                .signature(ObjectKey(data.path))
                .apply(
                    RequestOptions()
                        .override(imageView.width, imageView.width)
                        .placeholder(placeHolder)
                        .centerCrop()
                )
                .into(imageView)

            Log.d("screenAdapter", "bindData: ${data.thumbPath} ${data.uri}")

            // Selection is decided per bind by comparing positions, so the old and new selected
            // rows both need rebinding.
            val isSelected = selectedPosition == position
            maskLayer.isSelected = isSelected
            // The position is captured at bind time, so a tap reports the position the row had
            // when it was last bound.
            imageView.setOnClickListener {
                clickListener?.invoke(this@ScreenAdapter, it, position)
            }
        }
    }

}
