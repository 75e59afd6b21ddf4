package app.anim

// wip copy of src/main/java/app/anim/MultiActionClickListener.kt (branches of this branch's screens only), removed at merge

import android.util.Log
import android.view.View
import com.selnolix.tool.media.dlna.ImageCastFragment
import com.selnolix.tool.media.dlna.VideoCastFragment

class MultiActionClickListener(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            4 -> { val t = target as ImageCastFragment
                val mediaInfo = t.mediaList!!.indexOf(t.viewModel.castingMediaState.value).let{ index -> if (index in 0..<t.mediaList!!.size - 1) index + 1 else null }
                Log.d(t.logTag, "ImageMedia next: $mediaInfo")
                mediaInfo?.let { t.viewModel.setCastingMedia(t.mediaList!![it]) }
            }
            5 -> { val t = target as VideoCastFragment
                val mediaInfo = t.mediaList!!.indexOf(t.viewModel.castingMediaState.value).let{ index -> if (index in 1..<t.mediaList!!.size) index - 1 else null }
                Log.d(t.logTag, "videoMedia pre: $mediaInfo")
                mediaInfo?.let { t.viewModel.setCastingMedia(t.mediaList!![it]) }
            }
        }
    }
}
