/*
 * On a layout pass, takes the distance from the top of the preview image (castType 0) or of the
 * list view (any other castType) to the bottom of the root view. It stores that distance in the
 * fragment and builds its MediaListDialog with it. For example, a root height of 1920 and a top of
 * 600 give 1320. It then removes the fragment's globalListener. A castType that does not match the
 * fragment's class, or a null mediaList, throws.
 */
package com.selnolix.tool.media.dlna

import android.util.Log
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import androidx.fragment.app.Fragment

internal class GlobalLayoutListener(private val fragment: Fragment, private val castType: Int) :
    OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (castType == 0) {
            with(fragment as ImageCastFragment) {
                retryCount = binding.root.height - binding.imgPreview.top
                mediaListDialog = MediaListDialog(mediaList!!, retryCount)
                Log.d(logTag,"mediaDialog: ${binding.root.height} ${binding.imgPreview.top} $retryCount")
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(globalListener)
            }
        } else {
            with(fragment as VideoCastFragment) {
                counter = binding.root.height - binding.listView.top
                mediaListDialog = MediaListDialog(mediaList!!, counter)
                Log.d(logTag, "mediaDialog: ${binding.root.height} ${binding.listView.top} $counter")
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(globalListener)
            }
        }
    }
}
