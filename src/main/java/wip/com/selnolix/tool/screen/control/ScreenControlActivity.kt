// wip placeholder, removed at merge
package com.selnolix.tool.screen.control

import com.selnolix.common.BaseActivity

class ScreenControlActivity : BaseActivity() {
    val streamReady = false
    val menuExpanded = false
    fun toggleButtons(show: Boolean) {}
    val logTag = "ScreenControlActivity"
    val protocol = "local"
    val separator = ","
    val screenWidth = 0
    val screenHeight = 0
    val designWidth = 0
    val designHeight = 0
}
