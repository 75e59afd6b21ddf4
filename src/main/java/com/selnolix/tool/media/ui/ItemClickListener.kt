/*
 * Debounces list clicks: each click cancels any pending page jump and posts a new one for the
 * clicked position 200 ms later, so quick repeated clicks move the pager only once.
 */
package com.selnolix.tool.media.ui

import android.view.View
import androidx.recyclerview.widget.ListAdapter
import com.selnolix.tool.media.bean.MediaInfo

class ItemClickListener(private val activity: ScreenActivity) :
    Function3<ListAdapter<MediaInfo, *>, View, Int, Unit> {
    override fun invoke(
        adapter: ListAdapter<MediaInfo, *>, view: View, position: Int
    ) {
        activity.shareHelper?.let { activity.handler.removeCallbacks(it) }
        val newShareHelper = DelayedTask(activity, position, 0)
        activity.shareHelper = newShareHelper
        activity.handler.postDelayed(newShareHelper, 200)
    }
}
