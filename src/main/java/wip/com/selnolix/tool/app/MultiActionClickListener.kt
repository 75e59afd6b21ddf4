package com.selnolix.tool.app

import android.util.Log
import android.view.View
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.media.dlna.VideoCastFragment
import com.selnolix.tool.media.ui.ScreenActivity

// wip copy of src/main/java/com/selnolix/tool/app/MultiActionClickListener.kt (branches of this
// branch's screens only), removed at merge

/**
 * A multi-purpose [View.OnClickListener] that can be used to handle different click actions
 * based on an action type integer.
 *
 * @property target The object on which the click action will be performed.
 * @property actionType An integer representing the specific action to be executed.
 */
class MultiActionClickListener(
    private val target: Any,
    private val actionType: Int
) : View.OnClickListener {

    /**
     * The cast for each actionType must match the target passed in; a mismatch throws
     * ClassCastException only when the view is clicked.
     */
    override fun onClick(v: View?) {
        when (actionType) {
            3 -> {
                // Handle play next video
                val fragment = target as VideoCastFragment
                // Throws if the fragment has no media list yet.
                val mediaList = fragment.mediaList!!
                val currentIndex = mediaList.indexOf(fragment.viewModel.castingMediaState.value)
                // Advances only from a known, non-last item: with 3 items, index 0 or 1 moves on,
                // while 2 (last) or -1 (not in list) gives null. An empty list gives an empty
                // range and null.
                val nextIndex = if (currentIndex in 0..<mediaList.size - 1) currentIndex + 1 else null
                Log.d(fragment.logTag, "videoMedia next: $nextIndex")
                // Index is already bounds-checked, so nothing is cast when the current item is
                // last or missing.
                nextIndex?.let { index -> fragment.viewModel.setCastingMedia(fragment.mediaList!![index]) }
            }

            4 -> {

                    // Handle casting toggle
                    val activity = target as ScreenActivity
                    // The connection check comes before the casting state, so a stale casting
                    // value is ignored while disconnected.
                    if (SearchClient.stateFlow.value !is ConnectionState.Connected) {
                        ConnectFailDialog().show(activity.supportFragmentManager, "ConnectFailDialog")
                    } else if (activity.viewModel.screenStateFlow.value) {
                        Log.d(activity.tag, "initView: 点击投屏按钮结束投屏")
                        activity.viewModel.setScreenState(false)
                    } else {
                        Log.d(activity.tag, "initView: 点击投屏按钮开始投屏")
                        activity.viewModel.setScreenState(true)
                    }

            }
        }
    }
}
