/*
 * Mirrors a video's casting state into the fragment's local player and control bar while the
 * fragment is resumed. When casting starts, it pauses the local ExoPlayer and hands the player's
 * position and the media to the view model. When casting stops, it seeks back to the last remote
 * position. Two more collectors follow remote progress and remote play state, and they touch the
 * control bar only while casting is on. All state lives in the fragment and its view model, which
 * this class reads and writes directly.
 */
package com.selnolix.tool.media.ui

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selnolix.tool.R
import com.selnolix.tool.media.bean.MediaInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.MediaType
import app.ui.NetworkProvider
import playback.PlayState
import playback.PlaybackInfo
import util.ToastUtils
import kotlin.math.roundToInt

/**
 * Holds no state of its own and works only through the fragment passed in, whose exoPlayer and
 * mediaInfo must be non-null when these collectors touch them or the !! calls throw.
 */
class ControlRemoteVideoCoroutine(val fragment: ScreenVideoFragment) {

    /**
     * Suspends until the fragment's lifecycle is destroyed. The block starts each time the
     * fragment reaches RESUMED and is cancelled, with its three child collectors, when the
     * fragment drops below that state.
     */
    suspend fun run(){
        fragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            launch {
                // Waits 200 ms before collecting casting state, on every resume.
                delay(200)
                //用户点击视频 开始投屏 -> 更新视频UI
                fragment.viewModel.screenStateFlow.collect { screenState ->
                    if (screenState) {
                        //开始投屏：暂停本地播放并同步进度
                        Log.d(fragment.TAG, "点击开始投屏 ${fragment.exoPlayer!!.currentPosition} $this@launch $fragment")
                        // Pausing first keeps the position read below from moving between the UI
                        // update and the value handed to the view model.
                        fragment.exoPlayer!!.pause()
                        val position = fragment.exoPlayer!!.currentPosition.toFloat()

                        // Percentage is position over the player's duration times 100, so 30000 ms
                        // of 120000 ms gives 25.
                        val fPosition = position / (fragment.exoPlayer!!.duration) * 100
                        //更新ui
                        fragment.binding.videoControlView.setCurTime(fragment.exoPlayer!!.currentPosition)
                        fragment.binding.videoControlView.updateProgress(fPosition.toInt())
                        //传递当前进度条
                        fragment.viewModel.playTime.value = fragment.exoPlayer!!.currentPosition
                        Log.d(
                            fragment.TAG,
                            "当前media：" + fragment.viewModel.mediaInfoStateFlow.value + " videoInfo: " + fragment.mediaInfo
                        )
                        // Publishes PLAY together with the current media, so observers of
                        // mediaInfoState receive the item at the moment casting begins.
                        fragment.viewModel.mediaInfoState.value =
                            Pair(PlayState.PLAY_STATE_PLAY, fragment.mediaInfo!!)
                    }
                    else{ // 点击退出投屏的时候
                        // Seeks to the last remote position and then pauses, so local playback
                        // waits at the point the remote reached.
                        fragment.exoPlayer!!.seekTo(fragment.viewModel.positionFlow.value)
                        fragment.exoPlayer!!.pause()
                        //更新ui
                        val progress=fragment.viewModel.positionFlow.value.toFloat()/fragment.seekPositionMs*100
                        fragment.binding.videoControlView.updateProgress(progress.roundToInt())
                    }
                }
            }

            //根据电视端播放进度更新ui
            launch {
                // Skips updates unless casting is on, projectingFlow is false, no play is pending,
                // duration is positive and position is not negative.
                fragment.viewModel.positionFlow.collect { position ->
                    if(fragment.viewModel.screenStateFlow.value && !fragment.viewModel.projectingFlow.value && !fragment.pendingPlay
                        && fragment.viewModel.durationFlow.value>0 &&
                        fragment.viewModel.positionFlow.value>=0) {
                        // Both the playback data and the share URL lose their last two characters,
                        // the suffix the exit branch reads as a media type. The two are compared
                        // on what remains, so progress is shown only when the remote item is this
                        // fragment's media.
                        var localVideo=(fragment.viewModel.playInfoFlow.value as PlaybackInfo).data
                        localVideo=localVideo?.substring(0,localVideo.length-2)
                        val shareUrl=(fragment.viewModel.mediaInfoStateFlow.value.second as MediaInfo).getShareUrl(
                            NetworkProvider.getLocalIpAddress(),"8087")
                        val remoteVideo=shareUrl.substring(0,shareUrl.length-2)
                        Log.d(fragment.TAG, "controlRemoteVide: ${localVideo} ${remoteVideo}")
                        if(localVideo==remoteVideo ) {
                            // With position 45000 and durationFlow 90000, progress is 50.
                            val progress=position.toFloat()/fragment.viewModel.durationFlow.value*100
                            Log.d(fragment.TAG,"controlLocalVideo: ${progress} ${position} ${fragment.viewModel.durationFlow.value} ")
                            fragment.binding.videoControlView.updateProgress(progress.roundToInt())
                            fragment.binding.videoControlView.showPlaying(true)
                            fragment.binding.videoControlView.showPaused(false)
                            fragment.binding.videoControlView.setCurTime(position)
                        }
                    }

                }
            }

            //电视播放状态
            launch {
                fragment.viewModel.playStateFlow.collect {
                    // Remote state changes are ignored while casting is off.
                    if (fragment.viewModel.screenStateFlow.value) {
                    //根据播放状态更新ui
                        when(it){
                            PlayState.PLAY_STATE_PLAY->{
                                Log.d(fragment.TAG, "电视端开始播放: ".plus(it))
                                fragment.binding.videoControlView.showPlaying(true)
                                fragment.binding.videoControlView.showPaused(false)
                            }
                            PlayState.PLAY_STATE_PAUSE->{
                                Log.d(fragment.TAG, "controlLocalVideo: 电视端暂停")
                                fragment.binding.videoControlView.showPlaying(false)
                                fragment.binding.videoControlView.showPaused(true)
                            }

                            //退出视频源就是 暂停
                            PlayState.PLAY_STATE_EXIT->{
                                Log.d(fragment.TAG, "controlLocalVideo: 电视端退出")
                                fragment.binding.videoControlView.showPlaying(false)
                                fragment.binding.videoControlView.showPaused(true)
                                // Only data ending in "mv" counts as a finished video. Null data,
                                // other codes or unknown codes leave the progress bar untouched
                                // and are only logged.
                                var typeStr=(fragment.viewModel.playInfoFlow.value as PlaybackInfo).data
                                var type:MediaType?=null
                                if(null!=typeStr){
                                    //url末两位表示媒体类型
                                    typeStr=typeStr.substring(typeStr.length-2,typeStr.length)
                                    type=when (typeStr) {
                                        "mv" -> MediaType.VIDEO
                                        "ma" -> MediaType.AUDIO
                                        "mp" -> MediaType.IMAGE
                                        "mf" -> MediaType.FILE
                                        else -> null
                                    }
                                }
                                if(type==MediaType.VIDEO){
                                    Log.d(fragment.TAG, "controlRemoteVide: ${(fragment.viewModel.playInfoFlow.value as PlaybackInfo).title}")
                                    // Marks the bar as complete, shows seekPositionMs as the
                                    // current time, then publishes EXIT with the current media.
                                    fragment.binding.videoControlView.updateProgress(100)
                                    fragment.binding.videoControlView.setCurTime(fragment.seekPositionMs)
                                    fragment.viewModel.mediaInfoState.value =
                                        Pair(PlayState.PLAY_STATE_EXIT, fragment.mediaInfo!!)
                                }else{
                                    Log.d(fragment.TAG, "controlRemoteVide_2: ${(fragment.viewModel.playInfoFlow.value as PlaybackInfo).data}")
                                }
                            }

                            // Errors show a toast; every other state is ignored.
                            PlayState.PLAY_STATE_ERROR ->{
                                ToastUtils.show(fragment.requireContext(),fragment.getString(R.string.play_error))
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }

}
