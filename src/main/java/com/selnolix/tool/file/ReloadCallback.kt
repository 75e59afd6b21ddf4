/*
 * Invoking it calls navigateUp on the given SelectDocActivity.
 */
package com.selnolix.tool.file

/**
 * 调用 SelectDocActivity.reload 的回调
 */
class ReloadCallback(private val selectDocActivity: SelectDocActivity) : () -> Unit {

    override fun invoke() {
        selectDocActivity.navigateUp()
    }
}
