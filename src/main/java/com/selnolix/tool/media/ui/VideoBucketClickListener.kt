/*
 * Handles a tap on a video bucket row: that bucket's list from videoMap becomes the activity's
 * selectedMedia, its name becomes the title, and the panel, mask and arrow all flip with the
 * expanded flag.
 */
package com.selnolix.tool.media.ui

import android.view.View
import androidx.recyclerview.widget.ListAdapter
import androidx.transition.TransitionManager
import com.selnolix.tool.media.bean.MediaInfo
import com.selnolix.tool.media.bean.PhotoBucketInfo

/**
 * Selects the clicked video bucket and toggles the bucket panel.
 */
class VideoBucketClickListener(
    private val activity: SelectDirActivity,
    private val slideTransition: SlideTransition
) : (ListAdapter<PhotoBucketInfo, *>, View, Int) -> Unit {
    override fun invoke(adapter: ListAdapter<PhotoBucketInfo, *>, view: View, position: Int) {
        // The delayed transition has to begin before the visibility changes below, so that those
        // changes are animated with slideTransition.
        TransitionManager.beginDelayedTransition(activity.binding.clRoot, slideTransition)
        val key = adapter.currentList[position].name

        // A name that is not in videoMap leaves selection, title and panel state untouched.
        if (activity.videoMap.containsKey(key)) {
            activity.selectedMedia = activity.videoMap.getValue(key) as ArrayList<MediaInfo>
            activity.binding.titleBar.titleText.text = key
            // Both views follow the new flag together; for example, false becomes true and the
            // container and mask are set to VISIBLE.
            activity.expanded = !activity.expanded
            activity.binding.apply {
                clBucketContainer.visibility = if (activity.expanded) View.VISIBLE else View.GONE
                maskLayer.visibility = if (activity.expanded) View.VISIBLE else View.GONE
            }
            activity.animateArrow()
        }
    }
}
