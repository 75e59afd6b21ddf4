package com.selnolix.tool.media.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.transition.TransitionManager
import com.selnolix.tool.R
import com.selnolix.tool.media.bean.MediaInfo
import upgrade.UpgradeInfo

// Shared click listener: type 0 handles the mask click of SelectDirActivity,
// any other type opens a link in an external viewer.
class SelectDirClickListener(
    private val target: Any,
    private val extra: Any,
    private val type: Int
) : View.OnClickListener {

    /**
     * Type 0 expects target to be SelectDirActivity and extra a SlideTransition. Other types
     * expect UpgradeInfo and Context. A mismatched pair fails at the cast.
     */
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val activity = target as SelectDirActivity
                val transition = extra as SlideTransition
                Log.d("clickMask", "showVideoList: 点击了遮罩")
                // The transition has to start before the visibility changes below, or they are
                // applied without animation.
                TransitionManager.beginDelayedTransition(activity.binding.contentLayout, transition)
                val bucketAdapter = activity.bucketAdapter
                var bucketName: String
                // selectedPosition -1 means no bucket is chosen, so the all-video title is used as
                // the lookup key.
                if (bucketAdapter.selectedPosition != -1) {
                    Log.d("position", "showVideoList: " + bucketAdapter.selectedPosition)
                    bucketName = bucketAdapter.currentList[bucketAdapter.selectedPosition].name
                } else {
                    bucketName = activity.getString(R.string.all_video)
                }
                // A name with no entry in videoMap leaves the media, title and panel state
                // unchanged.
                if (activity.videoMap.containsKey(bucketName)) {
                    activity.selectedMedia =
                        activity.videoMap.getValue(bucketName) as ArrayList<MediaInfo>
                    activity.binding.titleBar.titleText.setText(bucketName)
                    activity.expanded = !activity.expanded
                    activity.binding.clBucketContainer.setVisibility(if (activity.expanded) View.VISIBLE else View.GONE)
                    activity.binding.maskLayer.setVisibility(if (activity.expanded) View.VISIBLE else View.GONE)
                    activity.animateArrow()
                }
            }
            else -> {
                val linkInfo = target as UpgradeInfo
                val context = extra as Context
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(linkInfo.url))
                context.startActivity(intent)
            }
        }
    }
}
