/*
 * A second click listener keyed by kind. Each kind casts target to one adapter, fragment or
 * listener and runs its action, and any kind above 6 opens a link from AboutActivity. Kind 6
 * toggles playback: while casting it sends play and pause commands through DataSender, and
 * otherwise it drives the local ExoPlayer.
 */
package app.anim

import android.util.Log
import android.view.View
import app.remote2.DataSender
import app.ui.UrlUtil
import com.google.android.exoplayer2.Player
import com.selnolix.tool.app.FileAdapter
import com.selnolix.tool.file.DocumentAdapter
import com.selnolix.tool.media.dlna.ImageCastFragment
import com.selnolix.tool.media.dlna.VideoCastFragment
import com.selnolix.tool.media.ui.ScreenVideoFragment
import com.selnolix.yimultiscreen.person.about.AboutActivity
import playback.PlayState

class ViewClickRouter(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // FileAdapter
            1 -> {
                val adapter = target as FileAdapter
                // Invokes the adapter's stored action; the clicked view is not passed on.
                adapter.onAction.invoke()
            }
            // DocumentAdapter
            2 -> {
                val adapter = target as DocumentAdapter
                adapter.onEmptyClick.invoke()
            }
            // ImageCastFragment: shows the media list dialog
            3 -> {
                val fragment = target as ImageCastFragment
                // Both cast fragments show their dialog under the same tag in the activity's
                // fragment manager.
                fragment.mediaListDialog.show(fragment.requireActivity().supportFragmentManager, "mediaListDialog")
            }
            // VideoCastFragment: shows the media list dialog
            4 -> {
                val fragment = target as VideoCastFragment
                fragment.mediaListDialog.show(fragment.requireActivity().supportFragmentManager, "mediaListDialog")
            }
            // VideoControlView: forwards to the wrapped listener
            5 -> (target as View.OnClickListener).onClick(v)
            // ScreenVideoFragment: toggles playback, remotely while casting
            6 -> {
                val fragment = target as ScreenVideoFragment
                Log.d(fragment.TAG, "点击暂停 投屏状态 :${fragment.viewModel.screenStateFlow.value} ${fragment.viewModel.screenStateFlow.value}")
                // When screenStateFlow holds true, the play state decides the remote command; any
                // play state not listed does nothing.
                if (fragment.viewModel.screenStateFlow.value) {
                    when (fragment.viewModel.playStateFlow.value) {
                        PlayState.PLAY_STATE_PLAY -> DataSender.getInstance().playPause()
                        PlayState.PLAY_STATE_PAUSE -> DataSender.getInstance().playResume()
                        // After exit, the play time resets to zero and mediaInfoState is set to
                        // play the same media again; mediaInfo must be non-null here or the !!
                        // throws.
                        PlayState.PLAY_STATE_EXIT -> {
                            fragment.viewModel.playTime.value = 0L
                            fragment.viewModel.mediaInfoState.value = Pair(PlayState.PLAY_STATE_PLAY, fragment.mediaInfo!!)
                        }
                        else -> {}
                    }
                } else {
                    // The local branch requires exoPlayer to be non-null.
                    if (fragment.exoPlayer!!.isPlaying) {
                        fragment.exoPlayer!!.pause()
                    } else {
                        // At STATE_ENDED the position is reset to 0, so play starts the media
                        // over.
                        if (fragment.exoPlayer!!.playbackState == Player.STATE_ENDED) {
                            fragment.exoPlayer!!.seekTo(0)
                        }
                        fragment.exoPlayer!!.play()
                    }
                }
            }
            // AboutActivity: opens a link in the browser
           else -> {

               val activity = target as AboutActivity
               activity.startActivity(
                   android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
                       // Same pattern as the AboutActivity branch in ViewClickListener, but with a
                       // different resource id.
                       data = android.net.Uri.parse(UrlUtil.buildUrl(activity.getString(2131755352)))
                   }
               )
           }
        }
    }
}
