/*
 * Shows the image being cast over DLNA and lets the user step through a list of media handed in
 * through the fragment arguments. The activity-scoped DlnaCastViewModel holds the current item. A
 * debounced collector of that item loads it into the image view, updates the previous/next buttons
 * and pushes the resolved URL to DlnaState.currentDevice. A second collector re-derives the button
 * states whenever the device changes, so the buttons show whichever collector ran last.
 */
package com.selnolix.tool.media.dlna

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.anim.MultiActionClickListener
import app.anim.ViewClickRouter
import ext.dpToPx
import loader.ImageLoader
import com.selnolix.tool.R
import com.selnolix.tool.databinding.FragmentImageCastBinding
import com.selnolix.tool.media.bean.MediaInfo
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

class ImageCastFragment : Fragment() {

    internal lateinit var binding: FragmentImageCastBinding

    /**
     * Null until onCreate reads the "mediaList" argument; the code below dereferences it with !!.
     */
    internal var mediaList: List<MediaInfo>? = null

    /**
     * Scoped to the activity, so the casting state is shared with anything else that uses this
     * activity's DlnaCastViewModel.
     */
    internal val viewModel: DlnaCastViewModel by lazy {
        ViewModelProvider(requireActivity())[DlnaCastViewModel::class.java]
    }
    internal val logTag = "ImageCastFragment"

    internal lateinit var mediaListDialog: MediaListDialog
    private val imageLoader = ImageLoader(0)
    internal lateinit var globalListener: GlobalLayoutListener

    companion object {
        private const val initialPosition = 0
    }

    internal var retryCount = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            @Suppress("UNCHECKED_CAST")
            mediaList = it.getSerializable("mediaList") as List<MediaInfo>
        }
        // The comparison is with false, so a null castOnlyState also leaves the current casting
        // media unchanged; only an explicit false selects the first item.
        if (viewModel.castOnlyState.value == false) {
            viewModel.setCastingMedia(mediaList!![initialPosition])
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent and not attached; the fragment manager adds the returned root
        // view to the container.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_image_cast, null, false)
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launch {
            // The collectors run while the view lifecycle is at least CREATED and are cancelled
            // when the view is destroyed, so they never touch a stale binding.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    // Rapid changes are coalesced: only the value still current after 200 ms of
                    // quiet is loaded and pushed to the device.
                    viewModel.castingMediaState.debounce(200L).collect {
                        // 处理投屏媒体文件更新逻辑
                        it?.let { mediaInfo ->
                            Log.d(
                                logTag, "castMedia: $mediaInfo"
                            )
                            binding.ivImage.width
                            imageLoader.load(
                                requireContext(),
                                resources.getDrawable(R.drawable.ic_picture_placeholder),
                                binding.ivImage,
                                mediaInfo.path,
                                8.0f.dpToPx()
                            )
                            // Update the previous/next image button enabled state
                            val currentIndex = mediaList!!.indexOf(mediaInfo)
                            // Example with three items: index 0 gives prev null and next 1, index
                            // 2 gives prev 1 and next null, and an item not in the list (-1)
                            // disables both.
                            val prevIndex =
                                if (currentIndex > 0 && currentIndex < mediaList!!.size) {
                                    currentIndex - 1
                                } else null
                            val nextIndex =
                                if (currentIndex >= 0 && currentIndex < mediaList!!.size - 1) {
                                    currentIndex + 1
                                } else null

                            binding.btnPrevious.isEnabled = prevIndex != null
                            binding.btnNext.isEnabled = nextIndex != null

                            // 推送给设备
                            DlnaState.currentDevice?.let { device ->
                                val dlnaUrl = UriPathResolver.resolveFilePath(requireContext(), mediaInfo.uri)
                                Log.d(
                                    logTag, "dlnaUrl: $dlnaUrl"
                                )
                                if (dlnaUrl != null) {
                                    device.pushMediaToRender(dlnaUrl, 3, IgnoreBooleanCallback)
                                }

                            }

                        }
                    }
                }
                launch {
                    // Emits the selected device or null. With no device, previous, next and the
                    // action button are all disabled, whatever the position in the list.
                    DlnaState.deviceStateFlow.collect {
                        // Uses the current casting value directly, not the debounced one, so it
                        // may see an item the first collector has not shown yet.
                        val index = mediaList!!.indexOf(viewModel.castingMediaState.value)
                        binding.btnNext.isEnabled =
                            it != null && index >= 0 && index < mediaList!!.size - 1
                        binding.btnPrevious.isEnabled =
                            it != null && index > 0 && index < mediaList!!.size
                        binding.btnAction.isEnabled = it != null
                        Log.d(
                            logTag, "dlnaDevice: $it"
                        )
                    }
                }
            }
        }
        // Kept in a field so the same listener instance stays reachable after registration on the
        // root's view tree.
        globalListener = GlobalLayoutListener(this, 0)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(
            globalListener
        )

        binding.btnAction.setOnClickListener(ViewClickRouter(this, 3))
        binding.btnPrevious.setOnClickListener {
            // Previous image: index 0 and a media missing from the list do nothing.
            val list = mediaList!!
            val index = list.indexOf(viewModel.castingMediaState.value)
            Log.d(logTag, "ImageMedia previous: ${index - 1}")
            // With three items, index 2 selects item 1. Index 0, or -1 for an item missing from
            // the list, changes nothing.
            if (index in 1..<list.size) viewModel.setCastingMedia(list[index - 1])
        }
        binding.btnNext.setOnClickListener(MultiActionClickListener(this, 4))


    }
}
