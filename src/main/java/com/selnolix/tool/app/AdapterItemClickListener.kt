package com.selnolix.tool.app

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnolix.tool.file.DocumentAdapter
import com.selnolix.tool.media.adapter.PhotoBucketAdapter

 /**
  * kind picks the adapter type: 0 is FileAdapter, 1 is DocumentAdapter, and any other value is
  * PhotoBucketAdapter. A mismatched adapter throws ClassCastException.
  */
 class AdapterItemClickListener(
     private val adapter: RecyclerView.Adapter<*>,
     private val position: Int,
     private val kind: Int
 ) : View.OnClickListener {
     override fun onClick(view: View) {
         when (kind) {

             0 -> {
                 adapter as FileAdapter
                 adapter.onItemClick(position)
             }
             1 -> {
                 adapter as DocumentAdapter
                 adapter.onPositionSelected(position)
             }
             else -> {
                 adapter as PhotoBucketAdapter
                 adapter.apply {
                     // Update the old and new selected items
                     notifyItemChanged(adapter.selectedPosition)
                     notifyItemChanged(position)

                     // Update selectedPosition
                     adapter.selectedPosition = position
                     Log.d("select", "bindData: ${selectedPosition}")

                     // The callback is skipped for NO_POSITION.
                     if (position != RecyclerView.NO_POSITION) {
                         onItemClickListener?.invoke(adapter, view, position)
                     }
                 }
             }
         }
     }
 }
