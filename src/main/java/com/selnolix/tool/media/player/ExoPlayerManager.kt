/*
 * Holds one shared ExoPlayer with its view, context and a list of state listeners, and tears them
 * all down when an observed lifecycle reaches ON_DESTROY. Callers register StateListener objects
 * through addListener, and PlayerEventForwarder reads that list to pass each player state change
 * on. Adding and removing both need simpleExoPlayer to be set first; otherwise they log and return
 * without changing the list. After destroy, the player, view and context stay null until something
 * sets them again.
 */
package com.selnolix.tool.media.player

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView

class ExoPlayerManager private constructor() : LifecycleEventObserver {

    /**
     * Removed from the player on destroy before release, so the released player no longer calls
     * into it.
     */
    var playerListener: PlayerEventForwarder? = null
    val tag = "ExoPlayerManager"
    var appContext: Context? = null
    var simpleExoPlayer: ExoPlayer? = null
    var loadControl: DefaultLoadControl? = null
    val listeners: ArrayList<StateListener> = ArrayList()
    var playerView: StyledPlayerView? = null
    private var trackSelector: DefaultTrackSelector? = null

    interface StateListener {
        fun onPlaybackStateChanged(playState: Int, playWhenReady: Boolean)
    }

    fun addListener(listener: StateListener) {
        simpleExoPlayer ?: run {
            Log.d("ExoPlayerManager", "尚未初始化播放器")
            return
        }
        // indexOf compares with equals, so a listener equal to one already in the list is rejected
        // instead of being added twice.
        listeners.indexOf(listener).takeIf { it == -1 } ?: run {
            Log.d(tag, "添加的监听已存在")
            return
        }
        listeners.add(listener)
    }

    fun removeListener(listener: StateListener) {
        simpleExoPlayer ?: run {
            Log.d("ExoPlayerManager", "尚未初始化播放器")
            return
        }
        listeners.indexOf(listener).takeIf { it != -1 } ?: run {
            Log.d(tag, "需要移除的监听不存在")
            return
        }
        listeners.remove(listener)
    }

    companion object {
        /**
         * Created on first access; SYNCHRONIZED makes concurrent first calls share one instance.
         */
        val instance: ExoPlayerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ExoPlayerManager()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Log.d("tag", "onStateChanged: $source $event")
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                Log.d(tag, "releasePlayer: 释放资源")
                // Detaches the view first so it holds no player that is about to be released.
                playerView?.player = null
                playerView = null
                appContext = null
                simpleExoPlayer?.let {
                    // The list is cleared only inside this block, so it is left as is when no
                    // player was ever set.
                    listeners.clear()
                    // detach the forwarding listener, then release the player
                    playerListener?.let { listener -> it.removeListener(listener) }
                    it.release()
                    simpleExoPlayer = null
                }
            }

            else -> {

            }
        }
    }

}
