/*
 * Holds DLNA cast state for the cast screen by exposing BusinessManager's shared cast and
 * cast-only LiveData, along with StateFlows for the media being shown, the TV's transport state
 * and its playback position. setCastingMedia is the one writer of the shown media, and collectors
 * read it through the read-only castingMediaState.
 */
package com.selnolix.tool.media.dlna

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import business.BusinessManager
import com.selnolix.tool.media.bean.MediaInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.jupnp.support.model.MediaInfo as ClingMediaInfo
import org.jupnp.support.model.PositionInfo
import org.jupnp.support.model.TransportInfo

/**
 * **********************************************
 * @Describe  视图模型，用于投屏DLNA与电视端交互
 * *********************************************
 **/
class DlnaCastViewModel : ViewModel() {
    val TAG = "DlnaCastViewModel"

    // 是否在协同状态
    val castState: MutableLiveData<Boolean> = BusinessManager.getInstance().castState

    // 是否在仅投屏状态
    val castOnlyState: MutableLiveData<Boolean> = BusinessManager.getInstance().castOnlyState

    // 投屏并显示的媒体数据
    private val _castingMediaFlow = MutableStateFlow<MediaInfo?>(null)

    // 电视端的播放状态
    val castingMediaFlowB: MutableStateFlow<TransportInfo?> = MutableStateFlow(null)

    // 电视端的播放进度
    val castingMediaFlowC: MutableStateFlow<PositionInfo?> = MutableStateFlow(null)

    // 单一视图数据源
    val castingMediaState: StateFlow<MediaInfo?> = _castingMediaFlow.asStateFlow()

    // 当前正在播放的视频
    val currentMediaFlow: Flow<ClingMediaInfo?> =
        MutableStateFlow<ClingMediaInfo?>(null).asStateFlow().distinctUntilChanged { old, new -> old?.currentURI == new?.currentURI }

    /**
     * 设置显示投屏媒体数据
     *
     * @param mediaInfo
     */
    fun setCastingMedia(mediaInfo: MediaInfo) {
        // The write runs on the main dispatcher, and it is dropped if viewModelScope is cancelled
        // before it runs. A value equal to the current one emits nothing, because StateFlow
        // conflates by equals.
        viewModelScope.launch(Dispatchers.Main) {
            _castingMediaFlow.value = mediaInfo
        }
    }
}
