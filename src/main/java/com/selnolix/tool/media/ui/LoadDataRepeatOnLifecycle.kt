/*
 * While the activity is at least STARTED, two coroutines watch the view model, and
 * repeatOnLifecycle cancels them on stop and starts them again on start. The first reacts to the
 * screening flag: when it is false it stops the sender, removes handler 16386 and resets the
 * playback values, and in either case it swaps the screen button's icon and label. The second is
 * sampled every 300 ms and casts the selected adapter item when the media state is PLAY and
 * screening is on. Images go through DataSender.playImage, while videos are sent as a hand-built
 * resume packet through SearchClient.
 */
package com.selnolix.tool.media.ui

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.media.bean.MediaInfo
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import model.MediaType
import app.ui.NetworkProvider
import packet.ByteUtil
import packet.ResumePacket
import playback.PlayState
import app.remote2.ConnectedDevice
import app.remote2.DataSender
import app.remote2.ServiceHub
import java.nio.charset.StandardCharsets
import java.util.Arrays

class LoadDataRepeatOnLifecycle(
    private val activity: ScreenActivity
) {
    /**
     * Suspends until the lifecycle is destroyed, so the caller's coroutine stays suspended for
     * that long.
     */
    suspend fun run() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            //监听投屏状态
            launch {
                // screenStateFlow exposes value, so it is read as a StateFlow that hands its
                // current value to each new collection; every restart on STARTED while the value
                // is false runs the cleanup again.
                activity.viewModel.screenStateFlow
                    .collectLatest { isScreening ->
                        Log.d(
                            activity.tag,
                            "loadData: 投屏状态改变 $isScreening"
                        )
                        if (!isScreening) {
                            //如果处于停止投屏状态清理资源
                            val viewModel = activity.viewModel
                            // The block has no suspension point, so collectLatest cannot cut the
                            // cleanup off halfway.
                            DataSender.getInstance().stopScreen()
                            Log.d(viewModel.TAG, "移除监听器 ${viewModel.callback}")
                            // Removing key 16386 detaches viewModel.callback; the second collector
                            // puts it back before each cast.
                            ServiceHub.getInstance().handlers.remove(16386)
                            Log.d(viewModel.TAG, "clear: 重置viewModel的值")
                            viewModel.screenState.value = false
                            viewModel.duration.value = Long.MAX_VALUE
                            viewModel.position.value = 0L
                            viewModel.playState.value = PlayState.PLAY_STATE_EXIT
                            // The EXIT pair makes the second collector's PLAY check fail, so no
                            // cast follows a stop.
                            viewModel.mediaInfoState.value =
                                Pair(PlayState.PLAY_STATE_EXIT, MediaInfo())
                        }
                        //统一管理点击样式
                        if (isScreening) {
                            // Runs on every emission, including right after the cleanup above.
                            activity.binding.ivScreen.setImageResource(R.drawable.ic_screen_finish)
                            activity.binding.tvScreen.text = activity.resources.getString(R.string.screen_stop)
                        } else {
                            activity.binding.ivScreen.setImageResource(R.drawable.ic_screen_start)
                            activity.binding.tvScreen.text = activity.resources.getString(R.string.screen_start)
                        }
                    }
            }
            //监听当前选择媒体改变
            launch {
                // sample(300) passes on only the latest value in each 300 ms window, so rapid
                // selection changes cause at most one cast per window.
                activity.viewModel.mediaInfoStateFlow
                    .sample(300) // 防抖控制
                    .collectLatest { (state, _) ->
                        Log.d(
                            activity.tag,
                            "loadData: 当前media改变"
                        )
                        //投屏状态改变时会重置为默认值
                        if (state == PlayState.PLAY_STATE_PLAY && activity.viewModel.screenStateFlow.value) {
                            // Both conditions are needed: the PLAY state from the pair and the
                            // screening flag read from screenStateFlow.value at this moment.
                            Log.d(activity.tag, "loadData: 图片/视频投屏")
                            // An empty device name is treated as having no connected device.
                            if (ConnectedDevice.getInstance().getDeviceName().isEmpty()) {
                                ConnectFailDialog().show(
                                    activity.supportFragmentManager,
                                    "ConnectFailDialog"
                                )
                            } else {
                                val viewModel = activity.viewModel
                                val screenAdapter = activity.adapter
                                // An out-of-range selectedPosition falls back to the first item;
                                // for example, with 3 items and selectedPosition 5, item 0 is
                                // cast.
                                val item = (if (screenAdapter.selectedPosition < screenAdapter.currentList.size) {
                                    screenAdapter.currentList[screenAdapter.selectedPosition]
                                } else {
                                    null
                                }) ?: screenAdapter.currentList[0]
                                val localIp = NetworkProvider.getLocalIpAddress()
                                Log.d(viewModel.TAG, "本机ip: $localIp")
                                // The item builds the URL it sends to the device from this
                                // device's IP and the port string 8087.
                                val shareUrl = item.getShareUrl(localIp, "8087")
                                //恢复监听器
                                Log.d(viewModel.TAG, "添加监听器 ${viewModel.callback}")
                                // Put back before the request goes out, so the TV's first status
                                // answer cannot arrive unheard; runs with every attempt, including
                                // a failed connection or a non-image/video type.
                                ServiceHub.getInstance().handlers.put(16386, viewModel.callback)
                                // Any other type sends nothing, although the handler is already
                                // registered.
                                when (item.type) {
                                    MediaType.IMAGE -> DataSender.getInstance().playImage(shareUrl)

                                    MediaType.VIDEO -> {
                                        val sender = DataSender.getInstance()
                                        // The local position the user chose (playTime) is where
                                        // the TV starts.
                                        val position = viewModel.playTimeFlow.value.toInt()
                                        // The sender's state is refreshed from SearchClient's
                                        // current connection state just before the check.
                                        sender.state = SearchClient.connectionState.value
                                        if (sender.state is ConnectionState.Connected) {
                                            Log.d("SendDataImpl", "playResumeData")
                                            // The packet is sized by the URL's UTF-8 byte count,
                                            // not its character count, so non-ASCII characters
                                            // make it larger.
                                            val packet = ResumePacket(shareUrl.toByteArray(StandardCharsets.UTF_8).size)
                                            val ip = NetworkProvider.getLocalIpAddress()
                                            packet.command = 0
                                            packet.status = 0
                                            packet.position = position
                                            packet.url = shareUrl
                                            packet.ipBytes = ip.toByteArray(StandardCharsets.UTF_8)
                                            // 包头后：4/8/12处为参数，16处为本机ip，48起为地址
                                            val data = ByteArray(packet.payload.size + 48)
                                            Arrays.fill(data, 0.toByte())
                                            packet.header.writeTo(data)
                                            // Command, status and position take 4 bytes each at
                                            // offsets 4, 8 and 12.
                                            ByteUtil.putInt(packet.command, 4, data)
                                            ByteUtil.putInt(packet.status, 8, data)
                                            ByteUtil.putInt(packet.position, 12, data)
                                            val urlBytes = packet.url.toByteArray(StandardCharsets.UTF_8)
                                            val ipBytes = packet.ipBytes
                                            // Any bytes left between the end of the IP and offset
                                            // 48 stay zero.
                                            System.arraycopy(ipBytes, 0, data, 16, ipBytes.size)
                                            System.arraycopy(urlBytes, 0, data, 48, urlBytes.size)
                                            SearchClient.send(data)
                                        } else {
                                            // When not connected, nothing is sent; only an error
                                            // is logged.
                                            Log.e("SendDataImpl", "ConnectState.NotConnected")
                                        }
                                    }

                                    else -> {}
                                }
                            }
                        }
                    }
            }
        }
    }
}
