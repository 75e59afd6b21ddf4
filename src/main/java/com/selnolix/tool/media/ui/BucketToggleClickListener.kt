/*
 * Handles a click that picks a bucket from the bucket list of SelectDirActivity. It reads the name
 * at the adapter's selected position and swaps in that bucket's media from imageMap. It then
 * retitles the bar and flips the expanded flag that drives the bucket panel, the mask and the
 * arrow.
 */
package com.selnolix.tool.media.ui

import android.view.View
import androidx.transition.TransitionManager
import com.selnolix.tool.media.bean.MediaInfo

class BucketToggleClickListener(
    private val activity: SelectDirActivity,
    private val transition: SlideTransition
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Started before the visibility changes below so the transition animates them.
        TransitionManager.beginDelayedTransition(activity.binding.contentLayout, transition)
        val bucketAdapter = activity.bucketAdapter
        val bucketName: String =
            bucketAdapter.currentList[bucketAdapter.selectedPosition].name
        // The lookup uses imageMap. A name with no entry leaves the panel unchanged.
        if (activity.imageMap.containsKey(bucketName)) {
            activity.selectedMedia =
                activity.imageMap.getValue(bucketName) as ArrayList<MediaInfo>
            activity.binding.titleBar.titleText.setText(bucketName)
            activity.expanded = !activity.expanded
            activity.binding.clBucketContainer.setVisibility(if (activity.expanded) View.VISIBLE else View.GONE)
            activity.binding.maskLayer.setVisibility(if (activity.expanded) View.VISIBLE else View.GONE)
            activity.animateArrow()
        }
    }
}
