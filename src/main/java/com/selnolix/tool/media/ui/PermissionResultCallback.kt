/*
 * Receives the outcome of a multi-permission request for media access on behalf of
 * SelectDirActivity. If every entry in the result map is true, it calls userGranted. Otherwise it
 * shows a tip, may open the app's system settings page, and finishes the activity. Which
 * permissions are re-checked depends on the SDK level: media image and video from 33 on, external
 * storage read and write below that.
 */
package com.selnolix.tool.media.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat
import com.selnolix.tool.R
import util.ToastUtils

class PermissionResultCallback(
    private val activity: SelectDirActivity,
    private val userGranted: () -> Unit
) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        Log.d("permission", "granted=$result")
        // 遍历对象，是否有未授权的权限，有未授权的权限，提示开启权限
        if (result.containsValue(false)) {
            Log.d("permission", "未授权")
            var permissionDenied = false
            // 上一次点击过拒绝权限，返回值是true，该点击过禁止，返回值为false
            if (Build.VERSION.SDK_INT >= 33) {
                val readPermissionDenied =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.READ_MEDIA_IMAGES
                    )
                val writePermissionDenied =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.READ_MEDIA_VIDEO
                    )
                // Both rationale checks must return true here; if either is false, the else branch
                // below also opens settings.
                permissionDenied = readPermissionDenied && writePermissionDenied
            } else {
                val readPermissionDenied =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                val writePermissionDenied =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                permissionDenied = readPermissionDenied && writePermissionDenied
            }
            if (permissionDenied) {
                // 提示用户授权
                ToastUtils.showTips(
                    activity, activity.getString(R.string.permission_storage_disagree_tips)
                )
            } else {
                // 提示用户授权，并引导用户去设置中手动授权
                ToastUtils.showTips(
                    activity, activity.getString(R.string.permission_storage_disagree_tips)
                )
                // Opens this app's details page in system settings so the user can grant the
                // permissions by hand.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.setData(Uri.fromParts("package", activity.packageName, null))
                activity.startActivity(intent)
            }
            // Runs after either denied branch, so the activity closes after the tip even when
            // settings were opened.
            activity.finish()
        } else {
            // 已经全部授权
            Log.d("permission", "已授权")
            // Reached only when no value in the map is false, which includes an empty result map.
            userGranted.invoke()
        }
    }
}
