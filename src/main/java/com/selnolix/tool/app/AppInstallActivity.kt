/*
 * Lets the user browse shared storage for APK files and sends a chosen one to the connected device
 * for install, and handles APKs shared or opened from other apps. `currentPath` and `currentFile`
 * track the folder being shown. The title derived from that path is the key under which scroll
 * positions are saved when entering a subfolder and restored when going back up. Shared or opened
 * URIs are resolved to a local path, copying into a new local file when no path can be found. The
 * file is installed directly when a device is connected and the network is available; otherwise it
 * is handed to the home action as an extra.
 */
package com.selnolix.tool.app

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageItemInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import util.ToastUtils
import com.selnolix.common.BaseActivity
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.databinding.ActivityAppInstallBinding
import app.lifecycle.ActivityTracker
import app.online.NetworkUtil
import app.remote2.ConnectedDevice
import app.remote2.DataSender
import app.ui.NetworkProvider
import app.ui.StatusBarHelper
import app.ui.StoragePermissions
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.io.File
import java.net.URLEncoder

//application install
class AppInstallActivity : BaseActivity() {
    private lateinit var binding: ActivityAppInstallBinding
    private lateinit var viewModel: AppInstallViewModel
    lateinit var fileAdapter: FileAdapter

    /**
     * Scroll state of the list in a parent folder, saved when a subfolder is opened so
     * `navigateUp` can return to the same spot. `lastOffset` is the pixel top of the first visible
     * item.
     */
    data class RecycleLocation(
        val lastPosition: Int,
        val lastOffset: Int
    )

    private val TAG = "AppInstallActivity"
    /**
     * Keyed by the title string from `updatePathTitle`, such as "/Download", not by the absolute
     * path.
     */
    private val recycleLocations = hashMapOf<String, RecycleLocation>()

    /**
     * Set after the connection dialog is first shown and never cleared here, so each instance of
     * this activity shows it at most once.
     */
    private var dialogShown = false
    /**
     * Browsing never goes above this folder: `navigateUp` returns early when it is reached.
     */
    private val rootPath = Environment.getExternalStorageDirectory().path
    var currentPath = rootPath
    private var currentFile = File(currentPath)
    /**
     * Updated by the scroll listener and then copied into a `RecycleLocation` when a directory is
     * entered.
     */
    private var lastOffset = 0
    private var lastPosition = 0

    /**
     * Both launchers are registered during field initialization because AndroidX requires
     * registration before the activity reaches STARTED. They are handed to
     * `StoragePermissions.requestAllFilesAccess` in `onCreate`.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        ActivityResultHandler(this, 0) as ActivityResultCallback<Boolean>
    )

    private val installLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        StorageResultCallback(this, 0) as ActivityResultCallback<ActivityResult>
    )

    /**
     * Keeps only the last name part of a URI segment and rejects names that cannot be a file name.
     * For example, "docs/app" gives "app", while "", "." and ".." give null.
     */
    private fun fileNameOf(segment: String): String? {
        val name = File(segment).name
        return if (name.isEmpty() || name == "." || name == "..") null else name
    }

    private fun updatePathTitle() {
        // With rootPath "/storage/emulated/0" and currentPath "/storage/emulated/0/Download/x",
        // this gives "Download/x", so the title becomes "/Download/x". At the root the string is
        // empty and the internal storage label is shown instead, which `onBackPressed` relies on.
        val relativePath = currentPath.removePrefix(rootPath).removePrefix("/")
        viewModel.title.value = if (relativePath.isEmpty()) getString(R.string.internal_storage) else "/$relativePath"
    }

    fun handleIntent(intent: Intent?) {
        // The SEND and VIEW branches share the same shape. They resolve a path from the URI, and
        // if none is found they copy the stream into a new local file named from the URI's last
        // segment. They then install at once, or forward to the home action and finish.
        if (intent?.action == Intent.ACTION_SEND) {
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            var filePath: String? = null
            if (uri != null) {
                // An empty result here leads to the copy fallback below.
                filePath = ApkFileUtils.getPathFromUri(applicationContext, uri)
            }

            Log.d(TAG, "getSendApk: ACTION_SEND uri=$uri filePath=$filePath")
            if (TextUtils.isEmpty(filePath)) {
                if (!TextUtils.isEmpty(uri?.lastPathSegment)) {
                    val segments = fileNameOf(uri?.lastPathSegment!!) ?: run {
                        Log.e(TAG, "getSendApk: error")
                        return
                    }
                    // The `also` assigns `filePath` while the argument is evaluated, so the path
                    // is already set even before `copyUriToFile` runs. A segment "foo" becomes
                    // "foo.apk"; "foo.apk" is kept as is.
                    ApkFileUtils.copyUriToFile(applicationContext, uri,
                        ApkFileUtils.createLocalFile(if (segments.endsWith(".apk")) {
                            segments
                        } else {
                            "${segments}.apk"
                    },".apk").path.also { filePath = it })
                } else {
                    Log.e(TAG, "getSendApk: error")
                    return
                }
            }

            Log.d(TAG, "getSendApk: filePath=$filePath")

            val connectedDevice = ConnectedDevice.getInstance()
            // Installing here needs both a connected device and a working network; if either is
            // missing, control falls through to the redirect below.
            if (connectedDevice.isConnected) {
                if (NetworkUtil.isNetworkAvailable(applicationContext)) {
                    val file = File(filePath!!)
                    val fileName = file.name
                    startInstall(FileInfo(fileName, filePath, file.length()))
                    return
                }
            }

            // The file path is handed back through an extra, and this activity finishes. A later
            // intent carrying the APP_INSTALL action and a "filePath" extra is handled by the last
            // branch.
            val intent = Intent("intent.action.yimultiscreen.HOME").apply {
                `package` = this@AppInstallActivity.packageName
                addCategory(Intent.CATEGORY_DEFAULT)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("startAction", "intent.action.yimultiscreen.APP_INSTALL")
                putExtra("filePath", filePath!!)
            }
            startActivity(intent)
            finish()
        } else if (intent?.action == Intent.ACTION_VIEW) {
            val uri = intent.data
            var filePath: String? = null
            if (uri != null) {
                filePath = ApkFileUtils.getPathFromUri(applicationContext, uri)
            }
            Log.d(TAG, "getSendApk: ACTION_VIEW uri=$uri filePath=$filePath")
            if (TextUtils.isEmpty(filePath)) {
                if (!TextUtils.isEmpty(uri?.lastPathSegment)) {
                    val segments = fileNameOf(uri?.lastPathSegment!!) ?: run {
                        Log.e(TAG, "getSendApk: error")
                        return
                    }
                    ApkFileUtils.copyUriToFile(applicationContext, uri,
                        ApkFileUtils.createLocalFile(segments, if (segments.contains(".")) segments.substring(segments.indexOf(".")) else ".apk").path.also {
                            filePath = it
                        })
                } else {
                    Log.e(TAG, "getSendApk: error")
                    return
                }
            }

            Log.d(TAG, "getSendApk: filePath=$filePath")

            val connectedDevice = ConnectedDevice.getInstance()
            if (connectedDevice.isConnected) {
                if (NetworkUtil.isNetworkAvailable(applicationContext)) {
                    val file = File(filePath!!)
                    val fileName = file.name
                    startInstall(FileInfo(fileName, filePath, file.length()))
                    return
                }
            }

            val intent = Intent("intent.action.yimultiscreen.HOME").apply {
                `package` = this@AppInstallActivity.packageName
                addCategory(Intent.CATEGORY_DEFAULT)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("startAction", "intent.action.yimultiscreen.APP_INSTALL")
                putExtra("filePath", filePath!!)
            }
            startActivity(intent)
            finish()
        } else if(intent?.action == "intent.action.yimultiscreen.APP_INSTALL") {
            val filePath = intent.getStringExtra("filePath")
            Log.d(TAG, "getSendApk afterConnect: filePath=$filePath")
            if (TextUtils.isEmpty(filePath)) return
            val file = File(filePath!!)
            val fileName = file.name
            startInstall(FileInfo(fileName, filePath, file.length()))
        }
    }

    /**
     * Reads the label and package name from the APK archive for display and deduplication, then
     * asks the user to confirm before sending the install request.
     */
    private fun startInstall(fileInfo: FileInfo) {
        val fileName = fileInfo.fileName
        val filePath = fileInfo.filePath
        if (fileName == null || filePath == null) {
            ToastUtils.show(this, resources.getString(R.string.app_install_result_failure))
            return
        }
        // If the archive cannot be parsed or its label resource is missing, the file name is used
        // as the display name.
        val apkName = filePath.let { path ->
            val packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
            if (packageInfo != null) {
                val appInfo: PackageItemInfo = packageInfo.applicationInfo
                try {
                    appInfo.loadLabel(packageManager).toString()
                } catch (e: Resources.NotFoundException) {
                    Log.e("crhApkName", e.toString())
                    ""
                }
            } else ""
        }.let { if (it == "") fileInfo.fileName!! else it }

        // The same fallback applies: an unparsable archive uses its file name as the package key
        // in `installingMap`.
        val pkgName = filePath.let { path ->
            val packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
            if (packageInfo != null) {
                val appInfo = packageInfo.applicationInfo
                try {
                    appInfo.packageName
                } catch (e: OutOfMemoryError) {
                    Log.e("crh Apk PackageName", e.toString())
                    ""
                }
            } else ""
        }.let { if (it == "") fileInfo.fileName!! else it }

        // An install already in progress for this package only re-shows its loading state, so the
        // same package is not sent twice.
        if(AppInstallManager.installingMap.containsKey(pkgName)) {
            AppInstallManager.showInstallResult(InstallLoadingDialog.InstallState.LOADING, pkgName, "")
            return
        }

        InstallTipsDialog(this).apply {
            // The name check is a substring test, so any name containing "apk" anywhere passes.
            // Other names show a FAILED dialog with the file name instead of sending anything.
            onConfirm = {
                if(!fileInfo.fileName!!.contains("apk")) {
                    InstallLoadingDialog(ActivityTracker.currentActivity!!).apply {
                        state = InstallLoadingDialog.InstallState.FAILED
                        binding.message.text = fileName
                        show()
                    }
                } else {
                    AppInstallManager.showInstallResult(InstallLoadingDialog.InstallState.LOADING, pkgName, apkName)
                    DataSender.getInstance().installApk(
                        apkName,
                        "http://" + NetworkProvider.getLocalIpAddress() + File.pathSeparator + "8087" + URLEncoder.encode(fileInfo.filePath!!, "UTF-8").replace("%2F", "/"),
                        pkgName,
                        "", 1, fileInfo.fileSize.toInt()
                    )
                }
            }
        }.show()
    }

    /**
     * Moves one folder up, relists it, and restores the scroll spot saved when that folder was
     * left.
     */
    private fun navigateUp() {
        if (currentPath == rootPath) return

        currentFile = currentFile.parentFile!!
        currentPath = currentFile.path

        // This must run before the lookup below, because locations are stored under the parent
        // folder's title.
        updatePathTitle()

        fileAdapter.setFiles(
            ApkFileUtils.toFileList(currentFile.listFiles(VisibleFileFilter())),
            currentPath == rootPath
        )
        val recycleLocation = recycleLocations[viewModel.title.value]
        if (recycleLocation != null) {
            if (binding.recyclerView.layoutManager != null && lastPosition >= 0) {
                (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(recycleLocation.lastPosition, recycleLocation.lastOffset)
            }
            // The entry is removed once it is used, so a later visit starts from whatever the
            // scroll listener records then.
            recycleLocations.remove(viewModel.title.value)
        }
    }

    override fun onBackPressed() {
        // Anywhere below the root, Back moves up one folder instead of closing the activity.
        if (viewModel.title.value != getString(R.string.internal_storage)) {
            navigateUp()
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_app_install)
        viewModel = ViewModelProvider(this)[AppInstallViewModel::class.java].also {
            binding.viewModel = it
            binding.lifecycleOwner = this
        }

        StatusBarHelper.applyEdgeToEdgeDefault(this, binding.root)

        // The second argument to `setFiles` is true only when listing the root folder, in both
        // this call and `navigateUp`.
        fileAdapter = FileAdapter(this).apply {
            setFiles(
                ApkFileUtils.toFileList(File(currentPath).listFiles(VisibleFileFilter())),
                true
            )
        }.also { adapter ->
            binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            binding.recyclerView.adapter = adapter
            binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // On each scroll state change, this records the first attached child's top and
                // adapter position, which are saved when a directory is opened.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (recyclerView.layoutManager != null) {
                        val layoutManager = binding.recyclerView.layoutManager!!
                        layoutManager.getChildAt(0)?.also { itemView ->
                            lastOffset = itemView.top
                            lastPosition = layoutManager.getPosition(itemView)
                        }
                    }
                }
            })

            // Positions past the end of the list are ignored.
            adapter.onItemClick = { pos ->
                adapter.items.let { if (pos > it.size - 1) null else it[pos] }?.also { fileInfo ->
                    if (fileInfo.isDirectory) {
                        // The path grows by one name per level, which keeps it a child of
                        // rootPath, so `navigateUp` can walk back up with `parentFile`.
                        currentPath += "/${fileInfo.fileName}"
                        currentFile = File(currentPath)
                        adapter.setFiles(ApkFileUtils.toFileList(currentFile.listFiles(VisibleFileFilter())), false)

                        if (binding.recyclerView.layoutManager != null && lastPosition >= 0) {
                            (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
                        }

                        // The title is read before `updatePathTitle` changes it, so the spot is
                        // saved under the folder being left.
                        recycleLocations[viewModel.title.value!!] = RecycleLocation(lastPosition, lastOffset)
                        updatePathTitle()
                    } else {
                        // Without a connected device, tapping a file only shows a toast and no
                        // prompt.
                        if (ConnectedDevice.getInstance().isConnected) {
                            startInstall(fileInfo)
                        } else {
                            ToastUtils.show(
                                this@AppInstallActivity,
                                getString(R.string.state_not_connected_toast)
                            )
                        }
                    }
                }
            }
            adapter.onAction = { navigateUp() }
        }

        updatePathTitle()

        // The dialog is attached to whichever activity `ActivityTracker` reports as current, not
        // necessarily this one.
        fun showConnectionDialog() {
            ConnectFailDialog().run {
                show((ActivityTracker.currentActivity as FragmentActivity).supportFragmentManager, "ConnectFailDialog")
            }
        }

        lifecycleScope.launch {
            // Collection runs only while this activity is at least STARTED and restarts on each
            // return to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                SearchClient.stateFlow.collect { state ->
                    val needDialog = state is ConnectionState.Connecting || state is ConnectionState.NotConnected

                    // The dialog appears only while connecting or disconnected, and only if
                    // `ActivityTracker` counts more resumes than pauses.
                    if (needDialog && ActivityTracker.resumedCount > ActivityTracker.pausedCount) {
                        val activity = ActivityTracker.currentActivity
                        if ((activity is FragmentActivity) && !dialogShown) {
                            showConnectionDialog()
                            dialogShown = true
                        }
                    }
                }
            }
        }

        Log.d(TAG, "onCreate: $intent")
        // Without all-files access, the launching intent is not handled here; the launchers
        // registered above receive the result of the request.
        if (StoragePermissions.hasAllFilesAccess(applicationContext)) {
            handleIntent(intent)
        } else {
            StoragePermissions.requestAllFilesAccess(
                this,
                permissionLauncher,
                installLauncher
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent: $intent")
        // On API 30 and above, all-files access is required; below that, both read and write
        // storage permissions must be granted. If the check fails, the new intent is dropped
        // without asking for permission.
        val hasFullPermission = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            val readPermission = ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            val writePermission = ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED
        }
        if(hasFullPermission) { handleIntent(intent) }
    }
}
