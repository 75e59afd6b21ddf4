package app.anim

// wip copy of src/main/java/app/anim/ViewClickRouter.kt (branches of this branch's screens only), removed at merge

import android.util.Log
import android.view.View
import app.remote2.DataSender
import com.google.android.exoplayer2.Player
import com.selnolix.tool.media.dlna.ImageCastFragment
import com.selnolix.tool.media.dlna.VideoCastFragment
import com.selnolix.tool.media.ui.ScreenVideoFragment
import playback.PlayState

/**
 * kind decides how target is cast, as in ViewClickListener; a mismatched target throws
 * ClassCastException.
 */
class ViewClickRouter(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // ImageCastFragment: shows the media list dialog
            3 -> {
                val fragment = target as ImageCastFragment
                fragment.mediaListDialog.show(fragment.requireActivity().supportFragmentManager, "mediaListDialog")
            }
            // VideoCastFragment: shows the media list dialog
            4 -> {
                val fragment = target as VideoCastFragment
                fragment.mediaListDialog.show(fragment.requireActivity().supportFragmentManager, "mediaListDialog")
            }
            // ScreenVideoFragment: toggles playback, remotely while casting
            6 -> {
                val fragment = target as ScreenVideoFragment
                Log.d(fragment.TAG, "点击暂停 投屏状态 :${fragment.viewModel.screenStateFlow.value} ${fragment.viewModel.screenStateFlow.value}")
                // While casting, playback is driven remotely through DataSender and the local
                // player is left alone; otherwise only the local exoPlayer is used.
                if (fragment.viewModel.screenStateFlow.value) {
                    when (fragment.viewModel.playStateFlow.value) {
                        PlayState.PLAY_STATE_PLAY -> DataSender.getInstance().playPause()
                        PlayState.PLAY_STATE_PAUSE -> DataSender.getInstance().playResume()
                        // After the remote side exits, resetting playTime to 0 and republishing
                        // mediaInfo with the PLAY state starts it again; mediaInfo must be
                        // non-null here.
                        PlayState.PLAY_STATE_EXIT -> {
                            fragment.viewModel.playTime.value = 0L
                            fragment.viewModel.mediaInfoState.value = Pair(PlayState.PLAY_STATE_PLAY, fragment.mediaInfo!!)
                        }
                        else -> {}
                    }
                } else {
                    // exoPlayer must be set whenever not casting, or the !! throws.
                    if (fragment.exoPlayer!!.isPlaying) {
                        fragment.exoPlayer!!.pause()
                    } else {
                        if (fragment.exoPlayer!!.playbackState == Player.STATE_ENDED) {
                            fragment.exoPlayer!!.seekTo(0)
                        }
                        fragment.exoPlayer!!.play()
                    }
                }
            }
        }
    }
}
