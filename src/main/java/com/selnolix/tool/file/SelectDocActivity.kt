/*
 * Shows a browsable list of visible files, starting at the external storage root, with item clicks
 * handled by DocumentClickHandler and the back key moving up one folder. currentPath and
 * currentFile hold the folder on screen, and refreshTitle turns that path into the title in
 * DocShareViewModel.pathState. navigateUp and onBackPressed both compare against that title to
 * tell whether the root has been reached. On create the page asks for all-files storage access and
 * closes if refused, fills DocumentAdapter with the sorted root listing, and watches cast and
 * connection state to show a toast or a ConnectFailDialog.
 */
package com.selnolix.tool.file

import android.os.Bundle
import android.os.Environment
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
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
import com.selnolix.tool.app.ApkFileUtils
import com.selnolix.tool.app.AppInstallActivity
import com.selnolix.tool.app.VisibleFileFilter
import com.selnolix.tool.databinding.ActivitySelectDocBinding
import app.ui.StatusBarHelper
import app.ui.StoragePermissions
import kotlinx.coroutines.launch
import java.io.File
import java.util.HashMap

/**
 * 选择文档的页面
 */
class SelectDocActivity : BaseActivity() {
    val TAG = "SelectDocActivity"
    /**
     * Created on first access and scoped to this activity, so fragments that use requireActivity()
     * get the same instance.
     */
    val viewModel: DocShareViewModel by lazy {
        ViewModelProvider(this).get(DocShareViewModel::class.java)
    }

    /**
     * Saved list position and offset per folder, keyed by the displayed title rather than the file
     * path, so keys must match what refreshTitle writes to pathState.
     */
    val scrollPositions: HashMap<String, AppInstallActivity.RecycleLocation> =
        HashMap()

    lateinit var documentAdapter: DocumentAdapter

    /**
     * Set by the scroll listener from the topmost visible row: scrollOffset is its pixel top and
     * scrollPosition is its adapter position.
     */
    var scrollOffset = 0
    var scrollPosition = 0
    /**
     * 30 MiB, that is 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    val maxFileBytes = 30 * 1024 * 1024
    /**
     * Top of the browsable tree: navigateUp stops here, and refreshTitle strips it from the
     * displayed path.
     */
    private val rootPath = Environment.getExternalStorageDirectory().path
    var currentPath = rootPath
    var currentFile = File(currentPath)

    /**
     * If the runtime permission request is denied, the page closes.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                finish()
            }
        }

    /**
     * Runs after returning from the settings screen, and closes the page unless all-files access
     * now holds.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (!StoragePermissions.hasAllFilesAccess(this)) {
                finish()
            }
        }

    /**
     * With rootPath "/storage/emulated/0" and currentPath "/storage/emulated/0/Download", the
     * title becomes "Download" and is shown as "/Download". At the root both prefixes leave "", so
     * the internal storage string is shown instead.
     */
    fun refreshTitle() {
        val title = currentPath.removePrefix(rootPath).removePrefix("/")

        Log.d(
            TAG,
            "changeCurrentFolder: ${
                currentPath.removePrefix(rootPath)
            } $title"
        )
        if (title == "") {
            viewModel.pathState.value = getString(R.string.internal_storage)
        } else {
            viewModel.pathState.value = "/${title}"
        }
    }

    /**
     * Moves one folder up, relists it and restores any saved scroll spot for the folder it lands
     * in. It does nothing at the root, which also means parentFile is only read for folders below
     * rootPath.
     */
    fun navigateUp() {
        if (currentPath != rootPath) {
            currentFile = currentFile.parentFile!!
            currentPath = currentFile.path
            refreshTitle()
            val currentFileList =
                ApkFileUtils.sortFiles(ApkFileUtils.toFileList(currentFile.listFiles(VisibleFileFilter())))
            // The second argument is true only when the new folder is the root.
            documentAdapter.updateList(
                currentFileList,
                currentPath == rootPath
            )
            // Looked up after refreshTitle, so the key is the title of the folder just entered.
            val scrollPosition = scrollPositions[viewModel.pathState.value]
            if (scrollPosition != null) {
                if (binding.rvDocuments.layoutManager != null && this.scrollPosition >= 0) {
                    (binding.rvDocuments.layoutManager!! as LinearLayoutManager).scrollToPositionWithOffset(
                        scrollPosition.lastPosition,
                        scrollPosition.lastOffset
                    )
                }
                // Removed once applied, so a saved spot is restored only one time.
                scrollPositions.remove(viewModel.pathState.value)
            }
        }
    }

    /**
     * At the root the title equals the internal storage string, so back leaves the page. Anywhere
     * else it moves up one folder.
     */
    override fun onBackPressed() {
        if (viewModel.pathState.value != getString(R.string.internal_storage)) {
            navigateUp()
        } else {
            super.onBackPressed()
        }
    }

    lateinit var binding: ActivitySelectDocBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_doc)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        StatusBarHelper.applyEdgeToEdgeDefault(this, binding.root)
        // The result comes back through one of the two launchers above, and each of them closes
        // the page on refusal.
        if (!StoragePermissions.hasAllFilesAccess(this)) {
            StoragePermissions.requestAllFilesAccess(this, permissionLauncher, settingsLauncher)
        }

        // The root listing is filtered to visible files and sorted. It is built before the adapter
        // exists and is handed to the adapter once the list is set up.
        val initFileList =
            ApkFileUtils.sortFiles(ApkFileUtils.toFileList(File(currentPath).listFiles(VisibleFileFilter())))

        documentAdapter = DocumentAdapter(this)
        binding.rvDocuments.run {
            layoutManager = LinearLayoutManager(
                this@SelectDocActivity, LinearLayoutManager.VERTICAL, false
            )
            adapter = documentAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Each change of scroll state records the first attached child's top and position.
                // Nothing is recorded when no child is attached.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (recyclerView.layoutManager != null) {
                        val topView = binding.rvDocuments.layoutManager!!.getChildAt(0)
                        if (topView != null) {
                            scrollOffset = topView.top
                            scrollPosition =
                                binding.rvDocuments.layoutManager!!.getPosition(topView)
                        }
                    }
                }
            })
        }
        documentAdapter.updateList(initFileList, true)

        // Both handlers receive this activity, so they can act on its state.
        documentAdapter.onPositionSelected =
            DocumentClickHandler(this)
        documentAdapter.onEmptyClick =
            ReloadCallback(this)

        refreshTitle()

        // A toast appears only when the cast state becomes false. True and null values are
        // ignored.
        viewModel.castState.observe(this) {
            if (it == false) {
                ToastUtils.show(
                    this@SelectDocActivity,
                    this@SelectDocActivity.resources.getText(R.string.tv_screen_mirroring_switch_off)
                )
            }
        }

        lifecycleScope.launch {
            // With STARTED, collection pauses while the page is stopped and resumes when it is
            // started again. Each NotConnected emission shows a new dialog.
            this@SelectDocActivity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                SearchClient.stateFlow.collect{
                    // Connection states other than NotConnected are ignored.
                    if (it is ConnectionState.NotConnected) {
                        ConnectFailDialog().show(
                            supportFragmentManager,
                            "ConnectFailDialog"
                        )
                    }
                }
            }
        }
    }
}
