/*
 * Plays one video on the casting screen through a player held in the shared ExoPlayerManager,
 * which outlives this fragment. onCreate reads the MediaInfo from the "videoInfo" argument and
 * starts ControlRemoteVideoCoroutine. Each onResume reuses the manager's player when both a
 * context and a player are stored, and otherwise builds a new one. It then loads the video uri,
 * registers this page's listener, attaches the player to this page's view and wires the control
 * bar. onPause undoes only the per-page links and leaves the player in the manager.
 */
package com.selnolix.tool.media.ui

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.anim.ViewClickRouter
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.selnolix.tool.databinding.FragmentScreenVideoBinding
import com.selnolix.tool.media.bean.MediaInfo
import com.selnolix.tool.media.player.ExoPlayerManager
import com.selnolix.tool.media.player.PlayerEventForwarder
import com.selnolix.tool.media.player.PlaybackStateListener
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Description：投屏视频fragment
 *
 */
@AndroidEntryPoint
class ScreenVideoFragment : Hilt_ScreenVideoFragment() {


    val TAG = "ScreenVideoFragment"
    @Inject
    lateinit var viewModel: ScreenViewModel

    companion object {
        const val DEFAULT_INDEX = 0
    }

    var mediaInfo: MediaInfo? = null
    lateinit var binding: FragmentScreenVideoBinding
    var exoPlayer: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // onResume dereferences mediaInfo, so the fragment must be created with a MediaInfo
            // under "videoInfo".
            mediaInfo = it.getSerializable("videoInfo") as MediaInfo
        }
        Log.d("videoInfo", "onCreate: $mediaInfo")
        // 在 lifecycleScope 中创建协程
        lifecycleScope.launch { ControlRemoteVideoCoroutine(this@ScreenVideoFragment).run() }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentScreenVideoBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; myLooper()!! throws if that
     * thread has none.
     */
    val mainHandler = Handler(Looper.myLooper()!!)
    var seekPositionMs = 1L
    var pendingPlay: Boolean = false
    var playerManager: ExoPlayerManager? = null
    private var screenPlayerListener: ScreenVideoPlayerListener? = null

    override fun onPause() {
        Log.d(TAG, "onPause: $this")
        viewModel.reset()
        // The view link and this page's state listener are dropped on pause. The player itself
        // stays in the shared manager for reuse on the next resume.
        playerManager?.let {
            // Only this page's listener is removed, so listeners the manager added itself, such as
            // PlaybackStateListener, stay registered.
            screenPlayerListener?.let { listener -> it.listeners.remove(listener) }
            screenPlayerListener = null
            // The view is unlinked from the player before the reference is dropped, so the player
            // no longer renders into this page's view.
            it.playerView?.let { view ->
                view.player = null
            }
            it.playerView = null
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Start time for the setup duration logged at the end of onResume.
        val initialLoadStartTimeMs = System.currentTimeMillis()
        binding.videoControlView.setState(DEFAULT_INDEX)
        // The manager is shared, so a player built on an earlier resume is found here and reused.
        playerManager = ExoPlayerManager.instance

        exoPlayer = playerManager?.run {
            val context = requireContext()
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build()
            // Reuse needs both a stored context and a player; on the first resume appContext is
            // null, so the else branch builds one.
            if (appContext != null && simpleExoPlayer != null) {
                Log.d(tag, "getExoPlayer: ")
                simpleExoPlayer!!
            } else {
                // A player that exists without a stored context is released before it is replaced.
                simpleExoPlayer?.release()
                appContext = context
                loadControl = DefaultLoadControl()
                Log.d(tag, "getExoPlayer: new")
                try {
                    val myManager =
                        appContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // Clearing the manager's list drops listeners registered for the previous
                    // player.
                    listeners.clear()

                    val renderersFactory = DefaultRenderersFactory(appContext!!)
                    // PREFER mode has ExoPlayer try extension renderers before built-in ones when
                    // both can handle a format.
                    renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

                    simpleExoPlayer = ExoPlayer.Builder(appContext!!)
                        // 设置 LoadControl
                        .setLoadControl(loadControl!!)
                        .setRenderersFactory(renderersFactory)
                        .build()
                    // The forwarder takes the player's events directly, while
                    // PlaybackStateListener goes into the manager's own list.
                    playerListener = PlayerEventForwarder(this)
                    simpleExoPlayer!!.addListener(playerListener!!)
                    addListener(PlaybackStateListener(this))
                } catch (e: Exception) {
                    Log.d(tag, "e:$e")
                }
                simpleExoPlayer!!
            }
        }

        exoPlayer?.let {
            // A new progress handler is made on each resume with this thread's looper and handed
            // to this page's listener.
            val playbackProgressHandler = PlaybackProgressHandler(it, this, Looper.myLooper()!!)
            val pathUri: Uri = Uri.parse(mediaInfo!!.path)
            val mp4VideoUri = mediaInfo!!.uri
            Log.d("devtag", "pathUri: $pathUri")
            //准备ExoPlayer播放器
            playerManager?.let { manager ->
                if (manager.simpleExoPlayer == null) {
                    Log.d("ExoPlayerManager", "尚未初始化播放器")
                } else {
                    Log.d("devtag", mp4VideoUri.toString())
                    // Setting the item and preparing on every resume reloads the video from its
                    // uri, even when the player was reused.
                    manager.simpleExoPlayer!!.setMediaItem(MediaItem.fromUri(mp4VideoUri))
                    manager.simpleExoPlayer!!.prepare()
                }
            }

            playerManager?.let { manager ->
                val listener = ScreenVideoPlayerListener(this, playbackProgressHandler)
                // Kept so that onPause can remove exactly this instance from the manager.
                screenPlayerListener = listener
                manager.addListener(listener)
            }
            playerManager?.let { manager ->
                val playView: StyledPlayerView? = binding.playView
                if (manager.simpleExoPlayer != null) {
                    // Without a player view the manager's old view is unlinked and cleared;
                    // otherwise the old view is unlinked first, so the player is shown in one view
                    // at a time.
                    if (playView == null) {
                        manager.playerView?.player = null
                        manager.playerView = null
                    } else {
                        manager.playerView?.player = null
                        playView.player = manager.simpleExoPlayer!!
                        manager.playerView = playView
                    }
                }
            }
            // The play/pause and seek handlers are set again on every resume, and each holds this
            // fragment.
            binding.videoControlView.clickPlayPause(
                ViewClickRouter(this, 6)
            )
            binding.videoControlView.seekTo(VideoSeekBarListener(this))

            Log.d(TAG, "exoplayerManager实例:$playerManager")


        }
        // Logs in milliseconds how long this resume's setup took.
        Log.d(TAG, "初始化资源耗时：${System.currentTimeMillis() - initialLoadStartTimeMs}")
    }
}
