/*
 * Checks four location and network permissions, launches the given launcher for those not granted,
 * and refreshes the model's WiFi state only when all four are granted.
 */
package com.selnolix.yimultiscreen.ui.component

import android.Manifest
import android.content.Context
import android.util.Log
import androidx.core.content.ContextCompat
import com.selnolix.yimultiscreen.SmartControlViewModel

/**
 * 定位及网络权限检查与动态申请
 *
 * 收集未授予的权限; 若存在则发起申请, 否则直接刷新 WiFi 状态
 */
suspend fun kotlinx.coroutines.CoroutineScope.LocationPermissionRequester(
    context: Context,
    tag: String,
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    model: SmartControlViewModel
) {
    val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_WIFI_STATE
    )

    val tempList = ArrayList<String>()
    for (perm in permissions) {
        val permResult = ContextCompat.checkSelfPermission(context, perm)
        // 0 is PackageManager.PERMISSION_GRANTED, so any other result counts as missing.
        if (permResult != 0) {
            tempList.add(perm)
        }
    }
    val permissionList = if (tempList.isEmpty()) null else tempList
    Log.d(tag, "permissions: $permissionList")

    if (permissionList != null) {
        // No refresh runs on this path, so the caller's launcher result callback decides what
        // follows the request.
        launcher.launch(permissionList.toTypedArray())
    } else {
        model.connProvider.refreshWifiState()
    }
}
