/*
 * Maps each connection state from a flow onto the screen activity: connected or connecting
 * rewrites the title, and losing the connection turns the screen state off and shows the failure
 * dialog.
 */
package com.selnolix.tool.media.ui

import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.tool.R
import kotlinx.coroutines.flow.FlowCollector

class ConnectStateCollector (
    private val activity:ScreenActivity,
    private val connectFailDialog: ConnectFailDialog
    ) : FlowCollector<ConnectionState> {

    override suspend fun emit(value: ConnectionState) {
        //Connected 显示标题，Connecting 显示弱网提示，NotConnected 弹出连接失败对话框
        if (value is ConnectionState.Connected) {
            activity.binding.tvTitle.text = activity.shareTitle
        } else if (value is ConnectionState.Connecting)
            activity.binding.tvTitle.text =
                activity.resources.getString(R.string.screen_week_net, activity.shareTitle)
        else if (value is ConnectionState.NotConnected) {
            // The screen state is cleared before the dialog shows; a state matching none of the
            // three branches changes nothing.
            activity.viewModel.setScreenState(false)
            val fragmentManager = activity.supportFragmentManager
            connectFailDialog.show(fragmentManager, "ConnectFailDialog")
        }
    }
}
