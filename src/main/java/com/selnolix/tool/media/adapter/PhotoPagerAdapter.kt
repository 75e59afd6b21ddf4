/*
 * Builds one pager fragment for each MediaInfo in the given list. Images open ScreenImageFragment
 * and every other type opens ScreenVideoFragment, each with the item passed as a serializable
 * argument. The page count is the list size.
 */
package com.selnolix.tool.media.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import model.MediaType
import com.selnolix.tool.media.bean.MediaInfo
import com.selnolix.tool.media.ui.ScreenImageFragment
import com.selnolix.tool.media.ui.ScreenVideoFragment

class PhotoPagerAdapter(fm: FragmentActivity, data: List<MediaInfo>) : FragmentStateAdapter(fm) {
	
	val items: List<MediaInfo> = data
	override fun createFragment(position: Int): Fragment {
		// The image fragment reads its item under the key "photoInfo" and the video fragment under
		// "videoInfo". Passing it through arguments lets the fragment state adapter recreate the
		// page later.
		return if (items[position].type == MediaType.IMAGE) {
			val photoInfo = items[position]
			ScreenImageFragment().apply {
				arguments = Bundle().apply {
					putSerializable("photoInfo", photoInfo)
				}
			}
		} else {
			val videoInfo = items[position]
			ScreenVideoFragment().apply {
				arguments = Bundle().apply {
					putSerializable("videoInfo", videoInfo)
				}
			}
		}
	}
	
	override fun getItemCount(): Int {
		return items.size
	}
}
