/*
 * Shows a bottom sheet with the given media in a four-column grid. It highlights and scrolls to
 * the item equal to the view model's castingMediaState. Tapping an item hands it to the view model
 * as the media to cast. A mask view stays visible while the list can still scroll down. On dismiss
 * it records the casting item's index in selectedPosition.
 */
package com.selnolix.tool.media.dlna

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selnolix.tool.R
import com.selnolix.tool.databinding.LayoutMediaListDialogBinding
import com.selnolix.tool.media.adapter.DlnaCastAdapter
import com.selnolix.tool.media.bean.MediaInfo
import ext.dpToPx

class MediaListDialog(private val list: List<MediaInfo>, val dialogHeight: Int) : BottomSheetDialogFragment() {

    lateinit var binding: LayoutMediaListDialogBinding
    private val tag = "MediaListDialog"
    private val adapter = DlnaCastAdapter()
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var fadeListener: LayoutFadeListener? = null
    /**
     * Set in onDismiss to the casting media's index in list, or 0 when absent; for a list [A, B,
     * C] casting C gives 2.
     */
    var selectedPosition: Int = 0
    /**
     * Scoped to the activity, so this dialog shares state with other users of that activity's view
     * model; first access needs the fragment to be attached.
     */
    private val viewModel: DlnaCastViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DlnaCastViewModel::class.java)
    }

    /** The system recreates a shown list this way, without its media. */
    constructor() : this(emptyList(), 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated list goes; the cast page opens a new one with its media.
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NORMAL, R.style.MediaListDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the bottom sheet dialog places the root view itself.
        binding = LayoutMediaListDialogBinding.inflate(layoutInflater, null, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.d(tag, "onDismiss: ")
        // 记录选中值
        selectedPosition =
            list.indexOf(viewModel.castingMediaState.value).takeIf { it != -1 } ?: 0
    }

    override fun onStart() {
        super.onStart()
        val layoutManager = GridLayoutManager(requireContext(), 4)
        val mediaList = binding.mediaList
        mediaList.adapter = adapter
        mediaList.layoutManager = layoutManager
        (mediaList.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        adapter.submitList(list)
        // null when the casting media is not in list: selection then falls back to the first item
        // and no scroll happens.
        val index = list.indexOf(viewModel.castingMediaState.value).takeIf { it != -1 }
        adapter.selectedPosition = index ?: 0
        // Posting waits until the list has laid out the submitted items before scrolling.
        binding.mediaList.post {
            index?.let { binding.mediaList.scrollToPosition(it) }
        }
        // onStart can run more than once, so the listener from an earlier start is removed before
        // a new one is added.
        scrollListener?.let { binding.mediaList.removeOnScrollListener(it) }
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // True while more content lies below, so the mask shows until the list reaches its
                // end.
                val canScrolling = binding.mediaList.canScrollVertically(1)
                Log.d(tag, "onScrolled: ${binding.mediaList.computeVerticalScrollOffset()}")
                binding.maskView.visibility = if (canScrolling) View.VISIBLE else View.GONE
            }
        }.also { binding.mediaList.addOnScrollListener(it) }
        // Same replace-before-add step as the scroll listener, so fade listeners do not pile up.
        fadeListener?.let { binding.maskView.removeOnLayoutChangeListener(it) }
        fadeListener = LayoutFadeListener().also { binding.maskView.addOnLayoutChangeListener(it) }

        // The lambda's adapter parameter shadows the field; the item is read from its current list
        // at the tapped position.
        adapter.onItemClickListener = { adapter, _, position ->
            val item: MediaInfo = adapter.currentList[position] // 获取点击的 item 数据
            viewModel.setCastingMedia(item)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog.
        val mDialog =
            dialog as BottomSheetDialog
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        //设置动画
        mDialog.window?.let { it.attributes.windowAnimations = R.style.MediaListDialog }

        val layoutParams = binding.mediaList.layoutParams
        // Makes the grid 32 dp shorter than the dialogHeight given to the constructor.
        layoutParams.height = dialogHeight - 32f.dpToPx()
        binding.mediaList.layoutParams = layoutParams
    }
}
