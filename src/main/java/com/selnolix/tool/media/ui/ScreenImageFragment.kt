/*
 * Shows one photo on the casting screen and turns a true value from the view model's screen state
 * flow into a play request for it. onCreate reads the MediaInfo from the arguments and starts the
 * collection. Each resume loads the image with Glide. Each pause resets the view model.
 */
package com.selnolix.tool.media.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.selnolix.tool.databinding.FragmentScreenImageBinding
import com.selnolix.tool.media.bean.MediaInfo
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.bumptech.glide.signature.ObjectKey

/**
 * Description：投屏图片fragment
 *
 */
@AndroidEntryPoint
class ScreenImageFragment : Hilt_ScreenImageFragment() {

    /**
     * Public so that PlayStateCollector can log under this fragment's tag.
     */
    val TAG = "ScreenImageFragment"

    companion object {
        const val INITIAL_INDEX = 0
    }

    var mediaInfo: MediaInfo? = null
    @Inject
    lateinit var viewModel: ScreenViewModel
    lateinit var binding: FragmentScreenImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A bundle without a MediaInfo under "photoInfo" makes this cast throw; only a missing
            // arguments bundle leaves mediaInfo null.
            mediaInfo = it.getSerializable("photoInfo") as MediaInfo
        }
        lifecycleScope.launch {
            // 在 lifecycleScope 中创建协程
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // repeatOnLifecycle 在生命周期进入 RESUMED 状态时自动创建新协程并执行,离开 RESUMED 状态时会自动取消协程。
                Log.d(TAG, "onResourceReady: $this")
                // Collection is cancelled when the page leaves RESUMED and starts again on the
                // next resume, so play requests are handled only while the page is visible.
                viewModel.screenStateFlow.collect(PlayStateCollector(this@ScreenImageFragment))
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentScreenImageBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onPause() {
        viewModel.reset()
        super.onPause()
    }

    override fun onResume() {
        // With no mediaInfo the image view keeps whatever it showed before.
        mediaInfo?.let {
            Glide.with(requireContext())
                .asBitmap() // This must be called before load().
                .load(it.uri)
                .signature(ObjectKey(it.path))
                .into(binding.ivShowPhoto)
        }
        super.onResume()
    }

}
