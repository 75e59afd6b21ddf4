/*
 * Uses the same kind-based dispatch as ActivityResultHandler, but for a BaseActivity. Kind 0
 * expects an ActivityResult from the storage settings screen for AppInstallActivity. Any other
 * kind expects a Boolean permission answer for SelectDocActivity. With storage access, both
 * branches list the visible files of the activity's currentPath and load them as the root level. A
 * refusal shows a toast and finishes the activity.
 */
package com.selnolix.tool.app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import com.selnolix.common.BaseActivity
import com.selnolix.tool.R
import com.selnolix.tool.file.SelectDocActivity
import util.ToastUtils
import java.io.File

class StorageResultCallback(
    private val activity: BaseActivity,

    private val kind: Int
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> { // AppInstallActivity
                activity as AppInstallActivity
                (result as ActivityResult).apply {
                    // A result code of -1 (RESULT_OK) skips the check. Otherwise access is
                    // rechecked directly: all-files access on Android 11 and up, and both read and
                    // write permissions below that.
                    if (resultCode != -1) {
                        var success = false
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            success = Environment.isExternalStorageManager()
                        } else {
                            val readStoragePermission = ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )

                            val writeStoragePermission = ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )

                            if (readStoragePermission == PackageManager.PERMISSION_GRANTED &&
                                writeStoragePermission == PackageManager.PERMISSION_GRANTED
                            ) {
                                success = true
                            }
                        }
                        if (!success) {
                            val resources = activity.resources
                            val msg = resources.getString(R.string.permission_file_disagree_tips)
                            ToastUtils.show(activity, msg)
                            activity.finish()
                            return
                        }

                    }
                    //初始化数据
                    val files = File(activity.currentPath).listFiles(VisibleFileFilter())
                    // The list is loaded as root (true), so no return row is prepended, and the
                    // launching intent is handled afterwards.
                    activity.fileAdapter.setFiles(ApkFileUtils.toFileInfoList(files), true)
                    activity.handleIntent(activity.intent)
                }
            }

            else -> {
                // SelectDocActivity
                activity as SelectDocActivity
                if (result as Boolean) {
                    val files = File(activity.currentPath).listFiles(VisibleFileFilter())
                    val fileInfos = ApkFileUtils.toFileInfoList(files)
                    // For SelectDocActivity, the file list is narrowed by
                    // ApkFileUtils.filterDocuments before it reaches the document adapter, again
                    // as the root level.
                    activity.documentAdapter.updateList(ApkFileUtils.filterDocuments(fileInfos), true)
                } else {
                    val resources = activity.getResources()
                    val msg = resources.getString(R.string.permission_storage_disagree_tips)
                    ToastUtils.show(activity, msg)
                    activity.finish()
                }

            }


        }
    }
}
