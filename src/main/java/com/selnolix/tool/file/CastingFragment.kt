/*
 * Drives the casting control panel for one document. It reads the current file from an
 * activity-scoped DocShareViewModel and derives a DocumentType from the file's suffix. Each
 * emission of fileFlow resets the file icon, the visibility of the previous, next and collapse
 * buttons, and the play icon. The buttons and the touch panel are handed to listener objects that
 * receive this fragment. sensorManager is assigned only in onViewCreated, and onDestroy
 * unregisters both SensorController listeners from it, so onViewCreated must have run first.
 */
package com.selnolix.tool.file

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.selnolix.tool.R
import com.selnolix.tool.app.MultiActionClickListener
import com.selnolix.tool.databinding.FragmentCastingBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.anim.ViewClickListener
import common.DensityUtils

class CastingFragment : Fragment() {
    val logTag = "CastingFragment"

    // 伴生对象，用于常量定义
    companion object {
        const val INITIAL_INDEX = 0
    }

    // 使用lazy属性委托延迟初始化viewModel
    val shareViewModel: DocShareViewModel by lazy {
        // The ViewModel is scoped to the activity, so fragments that obtain it this way share one
        // instance and its file state. The lookup happens on first access, which needs the
        // fragment to be attached.
        ViewModelProvider(requireActivity()).get(DocShareViewModel::class.java)
    }

    // 延迟初始化sensorManager
    lateinit var sensorManager: SensorManager

    // 监听器对象
    val sensorController = SensorController()

    // 绑定对象，用于访问视图
    private lateinit var binding: FragmentCastingBinding

    // 文件类型，可能为空
    var documentType: DocumentType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    /**
     * The layout is inflated without a parent, so the fragment manager attaches the returned root.
     * binding is assigned here before onViewCreated reads it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 使用DataBinding初始化布局文件
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_casting, null, false)
        // 将viewModel绑定到视图
        binding.setViewModel(shareViewModel)
        return binding.root
    }

    /**
     * This depends on sensorManager having been set in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 取消传感器监听器的注册
        sensorManager.unregisterListener(sensorController.accelListener)
        sensorManager.unregisterListener(sensorController.gyroListener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 通过协程处理文件流
        lifecycleScope.launch {
            // 当生命周期达到CREATED状态时，收集文件流数据
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // fileFlow is a StateFlow, so collection starts with the current value, and equal
                // consecutive values are not re-delivered. Collection ends when this view's
                // lifecycle is destroyed. A null file is looked up as suffix "".
                shareViewModel.fileFlow.collect {file ->
                    // 获取文件后缀
                    val fileSuffix = file?.suffix ?: ""
                    // 确定文件类型
                    documentType = DocumentType.fromExtension(fileSuffix)
                    // 根据文件类型，设置相应的图标
                    binding.ivFileType.setImageResource(when (documentType) {
                        DocumentType.ExcelType -> R.drawable.ic_excel
                        DocumentType.HtmlType -> R.drawable.ic_html
                        DocumentType.PdfType -> R.drawable.ic_pdf
                        DocumentType.PptType -> R.drawable.ic_ppt
                        DocumentType.TxtType -> R.drawable.ic_txt
                        DocumentType.WordType -> R.drawable.ic_word
                        // A null documentType means the suffix matched no type. Besides the
                        // generic icon, the rules below then hide previous and next and show
                        // collapse.
                        null -> R.drawable.ic_unknow_file
                    })

                    // 根据文件类型，更新上一页按钮的可见性
                    binding.ivPrevious.visibility = if (
                        documentType == DocumentType.PptType || documentType == DocumentType.PdfType
                    ) View.VISIBLE else View.GONE

                    // 根据文件类型，更新下一页按钮的可见性
                    binding.ivNext.visibility = if (
                        documentType == DocumentType.PptType || documentType == DocumentType.PdfType
                    ) View.VISIBLE else View.GONE

                    // 根据文件类型，更新收起按钮的可见性
                    binding.ivDown.visibility = if (
                        documentType == DocumentType.PptType
                    ) View.GONE else View.VISIBLE

                    // 根据文件类型，设置播放按钮的图标和布局
                    when (documentType) {
                        DocumentType.PdfType -> {
                            binding.ivPlay.setImageResource(R.drawable.ic_arrow_up)
                        }

                        // Worked case for a PPT file: previous and next are visible, collapse is
                        // hidden, play shows ic_play, and the touch panel is moved 38dp down.
                        DocumentType.PptType -> {
                            binding.ivPlay.setImageResource(R.drawable.ic_play)
                            val layoutParams =
                                binding.touchPanel.layoutParams as ViewGroup.MarginLayoutParams
                            // The 38dp is converted to pixels and written into the panel's
                            // existing layout params object.
                            layoutParams.topMargin = DensityUtils.dp2px(38f)
                        }

                        else -> binding.ivPlay.setImageResource(R.drawable.ic_arrow_up)
                    }
                }
            }
        }

        // 初始化sensorManager，获取系统级别的传感器管理器
        sensorManager = requireActivity().getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // 下一页
        binding.ivNext.setOnClickListener(
            app.anim.MultiActionClickListener(
                this,
                3
            )
        )
        // 上一页
        binding.ivPrevious.setOnClickListener(
            MultiActionClickListener(
                this,
                1
            )
        )
        // 点击触摸板
        binding.touchPanel.setOnTouchListener(ScreenTouchListener(this, 0))
        // A new flag is created for each view creation and starts false. PlayClickListener
        // receives the same object on every click, so it can hold state between clicks.
        val isPlaying = Ref.BooleanRef()
        // 播放停止PPT
        binding.ivPlay.setOnClickListener(PlayClickListener(this, isPlaying))
        // 收起控制按钮
        binding.ivDown.setOnClickListener(ViewClickListener(this, 4))
    }
}
