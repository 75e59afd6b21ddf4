/*
 * Screen for picking images or videos from storage. onCreate inflates the layout and wires the
 * adapters and the folder-panel transition inside a coroutine. It then checks storage permission
 * and runs a load action chosen by the shareType extra. Selection changes from taps, long presses
 * and drags all go through updateConfirmButton, which keeps the confirm button's count and enabled
 * state in step with the photo adapter's selected items. The expanded flag drives the arrow
 * rotation in animateArrow.
 */
package com.selnolix.tool.media.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.transition.Transition
import com.selnolix.tool.R
import com.selnolix.tool.databinding.ActivitySelectDirBinding
import com.selnolix.tool.file.DocumentClickListener
import com.selnolix.tool.media.adapter.DragSelectTouchListener
import com.selnolix.tool.media.adapter.PhotoBucketAdapter
import com.selnolix.tool.media.adapter.PhotoListAdapter
import com.selnolix.tool.media.bean.MediaInfo
import com.selnolix.tool.media.bean.PhotoBucketInfo
import dagger.hilt.android.AndroidEntryPoint
import ext.dpToPx
import app.anim.ClickActionHandler
import kotlinx.coroutines.launch
import app.ui.StatusBarHelper
import app.ui.StoragePermissions

@AndroidEntryPoint
class SelectDirActivity : Hilt_SelectDirActivity() {

    /**
     * Insertion-ordered maps, so iteration follows the order in which entries were added.
     */
    val imageMap = LinkedHashMap<String, List<MediaInfo>>()
    val videoMap = LinkedHashMap<String, List<MediaInfo>>()
    val buckets = ArrayList<PhotoBucketInfo>()
    /**
     * Read by animateArrow: true rotates the arrow to 180 degrees, and false turns it back to 0.
     */
    var expanded = false
    var selectedMedia = ArrayList<MediaInfo>()
    val bucketAdapter: PhotoBucketAdapter = PhotoBucketAdapter()
    val photoAdapter: PhotoListAdapter = PhotoListAdapter()
    lateinit var binding: ActivitySelectDirBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(this@SelectDirActivity), R.layout.activity_select_dir, null, false
        )
        setContentView(binding.root)
        StatusBarHelper.applyEdgeToEdgeDefault(this, binding.root)
        lifecycleScope.launch {
            // 初始化 RecyclerView
            initAdapters()
            // 设置点击事件和动画
            setupTransition()
        }
        binding.titleBar.backIcon.setOnClickListener(ClickActionHandler(this, 5))
        // Shows a count of zero until the adapter reports a selection.
        binding.btnConfirm.text =
            resources.getString(R.string.select_dir_confirm, "0")
        val divider = DividerItemDecoration(
            this,
            R.drawable.divider_photo_bucket,
            15F.dpToPx(),
            15F.dpToPx()
        )
        binding.rvBucket.addItemDecoration(divider)
        // 权限请求
        val shareType = intent.getIntExtra("shareType", DEFAULT_SHARE_TYPE)
        val message: String
        when (shareType) {
            0 -> {
                message = resources.getString(R.string.limit_tip_image)
                requestPermissions(LoadImagesAction(this))
            }

            1 -> {
                message = resources.getString(R.string.limit_tip_video)
                requestPermissions(LoadVideosAction(this))
            }
        }
    }

    /**
     * Runs callback at once if media access is already held; otherwise it asks for the permissions
     * and runs callback only when every requested one is granted, doing nothing on denial.
     */
    private fun requestPermissions(callback: () -> Unit) {
        // Called from onCreate, where registering a result launcher is allowed because the
        // activity has not started yet.
        val launcher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
                val allGranted = result.all { it.value }
                if (allGranted) {
                    // 全部权限已授予
                    Log.d("SelectDirActivity", "requestPermissions: ${callback.toString()}")
                    callback()
                } else {
                    // 用户拒绝了权限
                }
            }

        if (!StoragePermissions.hasMediaAccess(this)) {
            StoragePermissions.requestMediaPermissions(launcher)
        } else {
            callback()
        }
    }

    fun initAdapters() {
        // A long press refreshes that view's item so its selected look updates, then recounts the
        // selection.
        photoAdapter.onLongClickListener = { adapter, view, pos ->
            // 触发刷新当前item
            adapter.notifyItemChanged(binding.rvMedia.getChildAdapterPosition(view))
            updateConfirmButton(this@SelectDirActivity)
        }
        val dragSelectTouchListener = DragSelectTouchListener()
        binding.rvMedia.addOnItemTouchListener(dragSelectTouchListener)
        // 项目点击监听器
        photoAdapter.onClickListener = { adapter, view, position ->
            photoAdapter.setItemSelected(position, true)
            updateConfirmButton(this@SelectDirActivity)
            dragSelectTouchListener.apply {
                active = true // 手动激活拖选模式
                firstPosition = position
                lastPosition = position
                startPosition = position
                endPosition = position
            }
        }
        dragSelectTouchListener.setSelectListener(object : DragSelectTouchListener.SelectListener {
            override fun onDragSelect(
                startIndex: Int, endIndex: Int, mode: Boolean, sameToFirst: Boolean
            ) {
                Log.d("dragSelect", "initView: $startIndex $endIndex")
                // sameToFirst picks the walk direction: with startIndex 2 and endIndex 5, true
                // sets items 2, 3, 4 and 5 to mode, while false sets 5, 4, 3 and 2.
                var first = if (sameToFirst) startIndex else endIndex
                var last = if (sameToFirst) endIndex else startIndex
                if (sameToFirst) {
                    while (first <= last) {
                        photoAdapter.setItemSelected(first, mode)
                        // The button is recounted after every item, not once per drag.
                        updateConfirmButton(this@SelectDirActivity)
                        first++
                    }
                } else {
                    while (last <= first) {
                        photoAdapter.setItemSelected(first, mode)
                        updateConfirmButton(this@SelectDirActivity)
                        first--
                    }
                }
            }
        })
    }

    fun setupTransition() {
        // 设置点击事件和动画
        val transition: Transition = SlideTransition().apply {
            addTarget(binding.layoutBucket) // 目标视图
        }
        binding.titleBar.titleLayout.setOnClickListener(
            DocumentClickListener(this, transition, 1)
        )
    }

    fun animateArrow() {
        if (expanded) {
            binding.titleBar.downIcon.animate().rotation(180f).start()
        } else {
            binding.titleBar.downIcon.animate().rotation(0f).start()
        }
    }

    companion object {
        /**
         * Used when the intent has no shareType extra, which selects the image branch.
         */
        internal const val DEFAULT_SHARE_TYPE = 0

        fun updateConfirmButton(activity: SelectDirActivity) {
            val u = activity.photoAdapter
            Log.d(
                "confirm",
                "updateSelect: ${activity.resources.getString(R.string.select_dir_confirm, u.selectedItems.size.toString())}"
            )
            activity.binding.btnConfirm.text = activity.resources.getString(
                R.string.select_dir_confirm, u.selectedItems.size.toString()
            )
            // Confirm stays disabled while nothing is selected.
            activity.binding.btnConfirm.isEnabled = u.selectedItems.size > 0
        }
    }

}
