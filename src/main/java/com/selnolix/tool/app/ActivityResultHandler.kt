/*
 * Dispatches an activity result on kind, and the kind decides how result is cast. Kind 0 expects a
 * Boolean permission answer for AppInstallActivity, and kind 1 expects a nullable Uri for the
 * generality AppInstallActivity. Any other value expects an ActivityResult for DocumentActivity.
 * The handler must be registered with a launcher whose contract yields that type, or the cast
 * throws ClassCastException. Each branch either lets the activity continue through handleIntent or
 * the install dialog, or ends it with finish.
 */
package com.selnolix.tool.app

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.ui.NetworkProvider
import util.ToastUtils
import com.selnolix.networklibrary.httpserver.ContentUriHolder
import com.selnolix.tool.R
import com.selnolix.tool.file.DocumentActivity
import java.io.File

class ActivityResultHandler(
    private val activity: AppCompatActivity,
    private val kind: Int,
) : ActivityResultCallback<Any?> {


    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> { // AppInstallActivity: 权限申请权限返回
                activity as AppInstallActivity
                // When permission is granted, this lists the visible files of currentPath and
                // loads them as the root level, with no return row. It then processes the
                // launching intent. A denial shows a toast and closes the screen.
                if (result as Boolean) {
                    val files = File(activity.currentPath).listFiles(VisibleFileFilter())
                    activity.fileAdapter.setFiles(ApkFileUtils.toFileInfoList(files), true)
                    activity.handleIntent(activity.intent)
                } else {
                    val resources = activity.resources
                    val msg = resources.getString(R.string.permission_storage_disagree_tips)
                    ToastUtils.show(activity, msg)
                    activity.finish()
                }
            }

            1 -> { // com.selnolix.tool.app.generality.AppInstallActivity
                activity as com.selnolix.tool.app.generality.AppInstallActivity
                val data = result as Uri?
                Log.d(activity.logTag, "onActivityResult: $data")
                // A null Uri, as returned when nothing is picked, closes the activity.
                if (data != null) {
                    // The install URL points at the device's local IP on port 8087. The picked Uri
                    // is stored in ContentUriHolder before the dialog opens, and it is also passed
                    // URL-encoded as the android_uri query parameter.
                    val baseUrl =
                        "http://" + NetworkProvider.getLocalIpAddress() + java.io.File.pathSeparator + "8087/"
                    ContentUriHolder.appContext = activity.applicationContext.applicationContext
                    ContentUriHolder.contentUri = data
                    activity.showInstallDialog(baseUrl + "?android_uri=" + Uri.encode(data.toString()))
                } else {
                    activity.finish()
                }
            }

            else -> { // DocumentActivity
                activity as DocumentActivity

                (result as ActivityResult).apply {
                    // -1 is RESULT_OK. Any other code, as when the user backs out of the settings
                    // screen, makes the code recheck storage access itself instead of relying on
                    // the result code.
                    if (resultCode != -1) {
                        var success = false
                        // From Android 11 (R) onward, all-files access is the only check. Below
                        // that, both READ and WRITE external storage must be granted.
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
                        // Without access the screen closes and returns early, so handleIntent runs
                        // only after RESULT_OK or confirmed storage access.
                        if (!success) {
                            val resources = activity.resources
                            val msg = resources.getString(R.string.permission_file_disagree_tips)
                            ToastUtils.show(activity, msg)
                            activity.finish()
                            return
                        }

                    }
                    //初始化数据

                    activity.handleIntent(activity.intent)
                }
            }

        }
    }
}
