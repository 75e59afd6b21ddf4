/*
 * Receives a document from another app's share or view intent, or from an internal action carrying
 * a path, and turns it into a local file path, copying the content into a new file when the URI
 * cannot be resolved to a path. Once sharing and casting checks pass, it stores a FileInfo in the
 * activity's DocShareViewModel. Three coroutines then run together. One collects fileFlow,
 * registers a data listener under handler key 16389 and sends the document's preview URL. One
 * collects the connection state. One collects statusFlow to swap between the sending and casting
 * fragments or to finish. onDestroy removes the handler only if it is still the one this activity
 * registered.
 */
package com.selnolix.tool.file

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.anim.ClickActionHandler
import business.BusinessManager
import com.selnolix.common.BaseActivity
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.common.view.KKSwitch
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.app.ActivityResultHandler
import com.selnolix.tool.app.ApkFileUtils
import com.selnolix.tool.app.FileInfo
import com.selnolix.tool.app.MultiActionClickListener
import com.selnolix.tool.databinding.ActivityDocumentBinding
import app.dispatch.UiActionRunnable
import kotlinx.coroutines.launch
import app.online.NetworkUtil
import app.remote2.ConnectedDevice
import app.remote2.DataSender
import app.remote2.ServiceHub
import util.ToastUtils
import app.ui.StatusBarHelper
import app.ui.StoragePermissions
import java.io.File

/**
 * 接收外部APP的文档启动该Activity，进行一个投屏到TV的过程。
 *
 * 内部会根据[TvStatusCode]切换Sending与Casting两个Tab状态。
 */
class DocumentActivity : BaseActivity() {

    /**
     * Assigned from DataBindingUtil at the start of onCreate, and every other binding access comes
     * after that.
     */
    lateinit var binding: ActivityDocumentBinding
    /**
     * Built on first access through ViewModelProvider(this), so the instance is tied to this
     * activity and outlives configuration changes.
     */
    val shareViewModel: DocShareViewModel by lazy {
        ViewModelProvider(this)[DocShareViewModel::class.java]
    }

    /**
     * Both fragments are created once and reused on every status change, which lets the
     * sendingFragment.isAdded check below see the same instance.
     */
    private val sendingFragment: SendingFragment by lazy {
        SendingFragment().apply { arguments = Bundle() }
    }
    private val castingFragment: CastingFragment by lazy {
        CastingFragment().apply { arguments = Bundle() }
    }
    val tag = "DocumentActivity"
    /**
     * Holds the status code from the previous statusFlow emission and is null before the first
     * one, so EXIT can tell an interrupted cast from an exit that happens before upload.
     */
    private var lastTvStatus: TvStatusCode? = null

    // 权限请求器
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        PermissionResultCallback(this)
    )
    /**
     * The Activity Result API requires launchers to be registered as fields, before the activity
     * starts, rather than later on demand.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 2) as ActivityResultCallback<ActivityResult>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_document)
        Log.d(tag, "get intent: $intent")

        binding.viewModel = shareViewModel
        // A lifecycle owner is needed for LiveData used in the layout's binding expressions to
        // update the views.
        binding.lifecycleOwner = this

        val clRoot = binding.clRoot
        // 设置透明状态栏
        StatusBarHelper.setStatusAndNavColor(this, Color.TRANSPARENT)
        // 去除状态栏文字
        StatusBarHelper.setLightStatusBar(this, false)
        // 设置状态栏高度
        val params = clRoot.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            // Runs only when the root view has margin layout params, and is posted so it runs
            // after onCreate returns instead of inside it.
            clRoot.post(UiActionRunnable(clRoot, params, 5))
        }

        // 加入更多菜单选项
        val moreWindow = PopupWindow(this)
        // The menu is inflated without a parent and measured with UNSPECIFIED specs, so its
        // natural size becomes the popup's width and height.
        val v =
            LayoutInflater.from(this).inflate(R.layout.layout_menu, null, false)
        // 设置PopupWindow的内容
        moreWindow.contentView = v
        // 计算内容的宽度和高度
        v.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        moreWindow.width = v.measuredWidth
        moreWindow.height = v.measuredHeight
        // 获取当前投屏模式布局控件
        val switchBtn = v.findViewById<KKSwitch>(R.id.switch_btn)
        // Only an explicit true checks the switch; a null castOnlyState leaves it unchecked.
        switchBtn.setChecked(shareViewModel.castOnlyState.value == true)
        switchBtn.setOnCheckedChangeListener(CurrentCastSwitchListener(this))
        // 设置PopupWindow的背景
        moreWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置PopupWindow的关闭监听器
        moreWindow.setOnDismissListener(MoreWindowDismissListener(this))
        // Both the more button and the cast button receive the same PopupWindow through their
        // listeners.
        binding.ivMore.setOnClickListener(
            DocumentClickListener(
                moreWindow,
                this,
                0
            )
        )
        binding.ivCast.setOnClickListener(
            MultiActionClickListener(
                moreWindow,
                2
            )
        )

        // handleIntent runs right away only when all-files access is already held; otherwise only
        // the permission request starts here.
        if (StoragePermissions.hasAllFilesAccess(applicationContext)) {
            // 具有所有文件访问权限
            handleIntent(intent)
        } else {
            // 没有所有文件访问权限
            // 请求所有文件访问权限
            StoragePermissions.requestAllFilesAccess(this, permissionLauncher, activityLauncher)
        }

        // Runs whether or not storage access is held, so a FileInfo passed as "shareFile" reaches
        // the view model without the checks in openFile.
        val file = intent.getSerializableExtra("shareFile")
        file?.let {
            Log.d(tag, "ShareFile: file is $it")
            shareViewModel.fileSourceState.value = it as FileInfo
        }

        // repeatOnLifecycle(CREATED) starts the three child collectors and cancels them once the
        // lifecycle drops below CREATED, which happens at destruction.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    // 获取分享文档
                    shareViewModel.fileFlow.collect { fileInfo ->
                        fileInfo?.let {
                            // A FileInfo with no path ends the activity instead of sending
                            // anything.
                            val path = it.filePath
                            if (path != null) {
                                // 开始分享文档
                                val model = shareViewModel
                                Log.d(model.tag, "startShareDoc: ${it.fileName}")
                                val docUrl = DocShareViewModel.buildPreviewUrl(it.filePath ?: "")
                                // Clearing the status first keeps a status left over from an
                                // earlier document from driving the UI; the resulting null
                                // emission lands in the else branch and shows the sending page.
                                model.statusFlow.value = null
                                model.currentDocument = DocShareDataListener(model)
                                // The listener is registered before the send so replies for key
                                // 16389 have somewhere to go. Registering replaces any handler
                                // already stored under that key.
                                ServiceHub.getInstance().handlers[16389] = model.currentDocument
                                DataSender.getInstance().sendDocument(docUrl)
                            } else {
                                Log.d(tag, "unknow error: $it ")
                                finish()
                            }
                        }
                    }
                }
                launch {
                    // 监听服务连接
                    SearchClient.stateFlow.collect { connectState ->
                        Log.d(tag, "connectState: $connectState")
                        // Connecting changes nothing. Each NotConnected emission shows a new
                        // ConnectFailDialog.
                        if (connectState is ConnectionState.Connected) {
                            // 连接成功
                            val name = connectState.device.name
                            // 更新名字
                            binding.tvDeviceName.text = name
                        } else if (connectState is ConnectionState.Connecting) {
                            // 连接中
                        } else if (connectState is ConnectionState.NotConnected) {
                            // 连接失败
                            ConnectFailDialog().show(supportFragmentManager, "ConnectFailDialog")
                        }
                    }
                }
                launch {
                    // 展示TV状态
                    shareViewModel.statusFlow.collect {
                        // The URL is rebuilt from fileFlow's current path with "&MF" stripped and
                        // compared with a status's second value, so failures reported for another
                        // document are ignored. For example, if the preview URL is "X&MF", only
                        // statuses that carry "X" finish the activity.
                        val path = shareViewModel.fileFlow.value?.filePath ?: ""
                        val castingUrl =
                            DocShareViewModel.buildPreviewUrl(path).replace("&MF", "")
                        Log.d(tag, "castingUrl: $castingUrl")
                        Log.d(tag, "TVStatus: $it")
                        // 展示连接的设备
                        binding.tvDeviceName.visibility =
                            if (it?.first == TvStatusCode.UPLOAD_SUCCESS) View.VISIBLE else View.GONE
                        binding.ivMore.visibility =
                            if (it?.first == TvStatusCode.UPLOAD_SUCCESS) View.VISIBLE else View.GONE

                        val fragmentManager = supportFragmentManager
                        // A transaction is begun and committed on every emission, even when a
                        // branch replaces nothing.
                        val transition = fragmentManager.beginTransaction()

                        when (it?.first) {
                            TvStatusCode.UPLOAD_SUCCESS -> {
                                // 待投出页面
                                transition.replace(R.id.container, castingFragment)
                            }

                            TvStatusCode.DOWNLOAD_FAILURE -> {
                                // This branch and the next two finish only when the URL matches; a
                                // mismatched failure just updates lastTvStatus.
                                if (it.second == castingUrl) {
                                    ToastUtils.showText(
                                        this@DocumentActivity,
                                        resources.getText(R.string.document_share_failed)
                                    )
                                    finish()
                                }
                            }

                            TvStatusCode.UPLOAD_FAILURE -> {
                                if (it.second == castingUrl) {
                                    ToastUtils.showText(
                                        this@DocumentActivity,
                                        resources.getText(R.string.document_parse_failed)
                                    )
                                    finish()
                                }
                            }

                            TvStatusCode.EXIT_FAILURE -> {
                                if (it.second == castingUrl) {
                                    finish()
                                }
                            }

                            TvStatusCode.EXIT -> {
                                Log.d(tag, "lastTvStatus: $lastTvStatus")
                                // EXIT matters only right after UPLOAD_SUCCESS. The sequence
                                // UPLOAD_SUCCESS then EXIT shows the interrupt toast and finishes,
                                // while EXIT after null or a failure does nothing.
                                if (lastTvStatus == TvStatusCode.UPLOAD_SUCCESS) {
                                    ToastUtils.showText(
                                        this@DocumentActivity,
                                        resources.getText(R.string.share_interrupt)
                                    )
                                    finish()
                                }
                            }

                            else -> {
                                // The else branch covers null and every code not listed above. The
                                // isAdded check stops the sending page from being replaced by
                                // itself again.
                                if (!sendingFragment.isAdded) {
                                    // 展示发送准备页
                                    transition.replace(R.id.container, sendingFragment)
                                }
                            }
                        }
                        // Updated only after the when block, so the EXIT branch compares against
                        // the previous status and not the current one.
                        lastTvStatus = it?.first
                        transition.commit()
                    }
                }
            }
        }

        // 监听投屏状态
        shareViewModel.castState.observe(this) { mirrorState ->
            if (mirrorState == false) {
                // Only an explicit false finishes the activity; null is ignored.
                ToastUtils.showText(this, resources.getText(R.string.tv_screen_mirroring_switch_off))
                finish()
            }
        }
        binding.btnBack.setOnClickListener(ClickActionHandler(this, 3))
    }

    /**
     * 处理接收到的Intent。
     */
    fun handleIntent(intent: Intent?) {
        var filePath: String?
        val action = intent?.action == Intent.ACTION_SEND
        if (action) {
            // 取出文件路径
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            // A null URI or an unresolvable one leaves filePath empty, which leads to the copy
            // fallback below.
            filePath = uri?.let { ApkFileUtils.getPathFromUri(applicationContext, it) }
            Log.d(tag, "getSendFile: ACTION_SEND uri=$uri filePath=$filePath")
            if (TextUtils.isEmpty(filePath)) {
                // 有可能是个不支持的uri
                if (TextUtils.isEmpty(uri?.lastPathSegment)) {
                    Log.e(tag, "getSendFile: error")
                    return
                }
                val fileName = uri?.lastPathSegment
                // The extension keeps its dot, so "report.pdf" gives dotIndex 6 and ".pdf", and a
                // name without a dot gives "".
                val dotIndex = fileName!!.lastIndexOf(".")
                val fileExt = if (dotIndex >= 0) fileName.substring(dotIndex) else ""
                val file =
                    ApkFileUtils.createFile(fileName, fileExt)
                val path = file.path

                // 拷贝文件
                ApkFileUtils.copyUriToPath(applicationContext, uri, path)
                filePath = file.path
            }
            Log.d(tag, "getSendFile: filePath=$filePath")
            // With a connected device and a network, the file is opened here. Otherwise the path
            // goes to the app's home action together with the DOCUMENT start action and this
            // activity finishes; the DOCUMENT branch below reads the same "filePath" extra.
            if (ConnectedDevice.getInstance().isConnected && NetworkUtil.isNetworkConnected(
                    applicationContext
                )
            ) {
                // 已连接，且手机在网络上
                openFile(filePath!!)
            } else {
                val intentGo = Intent("intent.action.yimultiscreen.HOME").apply {
                    setPackage(this@DocumentActivity.packageName)
                    addCategory(Intent.CATEGORY_DEFAULT)
                    // CLEAR_TOP removes any activities above an existing instance of the home
                    // target instead of stacking a new copy on top of them.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("startAction", "intent.action.yimultiscreen.DOCUMENT")
                    putExtra("filePath", filePath!!)
                }
                startActivity(intentGo)
                finish()
            }
        } else if (intent?.action == Intent.ACTION_VIEW) {
            // 取出文件路径
            val uri = intent.data
            // Same handling as ACTION_SEND, except that the URI comes from intent.data instead of
            // EXTRA_STREAM.
            filePath = uri?.let { ApkFileUtils.getPathFromUri(applicationContext, it) }
            Log.d(tag, "getSendFile: ACTION_VIEW uri=$uri filePath=$filePath")

            if (TextUtils.isEmpty(filePath)) {
                // 有可能是个不支持的uri
                if (TextUtils.isEmpty(uri?.lastPathSegment)) {
                    Log.e(tag, "getSendFile: error")
                    return
                }
                val fileName = uri?.lastPathSegment
                val dotIndex = fileName!!.lastIndexOf(".")
                val fileExt = if (dotIndex >= 0) fileName.substring(dotIndex) else ""
                val file =
                    ApkFileUtils.createFile(fileName, fileExt)
                val path = file.path

                // 拷贝文件
                ApkFileUtils.copyUriToPath(applicationContext, uri, path)
                filePath = file.path
            }
            Log.d(tag, "getSendFile: filePath=$filePath")
            if (ConnectedDevice.getInstance().isConnected && NetworkUtil.isNetworkConnected(applicationContext)) {
                // 已连接，且手机在网络上
                openFile(filePath!!)
            } else {
                val homeIntent = Intent("intent.action.yimultiscreen.HOME").apply {
                    setPackage(this@DocumentActivity.packageName)
                    addCategory(Intent.CATEGORY_DEFAULT)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("startAction", "intent.action.yimultiscreen.DOCUMENT")
                    putExtra("filePath", filePath!!)
                }
                startActivity(homeIntent)
                finish()
            }
        } else if (intent?.action == "intent.action.yimultiscreen.DOCUMENT") {
            // For the internal action the path is taken as given, with no connection check; a
            // missing or empty path is ignored.
            filePath = intent?.getStringExtra("filePath")
            Log.d(tag, "getSendFile: afterConnect filePath=$filePath")
            if (!TextUtils.isEmpty(filePath)) {
                openFile(filePath!!)
            }
        }
    }

    /**
     * 打开这个文件。
     */
    private fun openFile(filePath: String) {
        // 校验权限
        if (BusinessManager.getInstance().fileShareAllowed.value == true) {
            // 被允许
            if (BusinessManager.getInstance().castState.value == false) {
                // 投屏开关关闭的场景
                ToastUtils.showToast(applicationContext, R.string.tv_screen_mirroring_switch_off)
                finish()
                return
            } else if (BusinessManager.getInstance().castOnlyState.value == true) {
                // 无法投屏
                ToastUtils.showToast(applicationContext, R.string.screen_limit_later)
                finish()
                return
            }
        } else {
            // 功能不可用
            ToastUtils.showToast(applicationContext, R.string.coming_soon)
            finish()
            return
        }
        // FileInfo is built from the resolved path; a null castState or castOnlyState lets this
        // point be reached.
        val fileInfo = ApkFileUtils.getFileInfo(File(filePath))
        shareViewModel.fileSourceState.value = fileInfo
    }

    /**
     * An empty body without a super call means the system back action does nothing; leaving
     * happens through btnBack or finish.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        val handlers = ServiceHub.getInstance().handlers
        // The identity check keeps a listener registered by another instance from being removed.
        if (handlers[16389] === shareViewModel.currentDocument) {
            handlers.remove(16389)
        }
    }

    /**
     * The lint suppression is present although super.onNewIntent is called.
     */
    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(tag, "onNewIntent: $intent")
        // On Android R and later, all-files access is required. Below R, both read and write
        // storage permissions must be granted. Without them the new intent is dropped silently.
        val isAllow = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 先判断是否有所有文件访问权限
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
        }
        if (isAllow) {
            // 有权限
            handleIntent(intent)
        }
    }
}
