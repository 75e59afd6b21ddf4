// wip placeholder, removed at merge
package com.selnolix.tool.media.dlna

import androidx.fragment.app.Fragment
import com.selnolix.tool.media.bean.MediaInfo

class VideoCastFragment : Fragment() {
    val logTag = "VideoCastFragment"
    val viewModel: DlnaCastViewModel get() = TODO("media area")
    var mediaList: List<MediaInfo>? = null
}
