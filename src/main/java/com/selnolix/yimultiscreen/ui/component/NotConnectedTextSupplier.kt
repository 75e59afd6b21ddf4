/*
 * Returns the not_connect string, looking it up on the held Context on every call.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context

/**
 * "未连接" 文本获取器
 */
class NotConnectedTextSupplier(
    private val context: Context,
) : () -> String {
    override fun invoke(): String {
        return context.getString(com.selnolix.yimultiscreen.R.string.not_connect)
    }
}
