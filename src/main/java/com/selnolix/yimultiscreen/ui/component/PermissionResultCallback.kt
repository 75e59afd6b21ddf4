/*
 * Handles a multi-permission request result map from permission name to granted flag.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.util.Log
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import util.ToastUtils

/**
 * 权限请求结果回调
 * 记录权限授权结果日志，有权限被拒绝时显示提示，随后刷新 Wi-Fi 状态。
 */
class PermissionResultCallback(
    private val tag: String,
    private val context: Context,
    private val model: SmartControlViewModel
) : (Map<String, Boolean>) -> Unit {
    override fun invoke(results: Map<String, Boolean>) {
        Log.d(tag, results.toString())
        // 当有权限被拒绝时，提示用户
        if (results.values.contains(false)) {
            val msg = context.getString(R.string.get_location_permission)
            ToastUtils.show(context, msg)
        }
        // Runs whether or not anything was denied, so the Wi-Fi state is read again after every
        // result.
        model.connProvider.refreshWifiState()
    }
}
