package com.selnolix.tool.screen.share

import com.selnolix.tool.R
import util.ToastUtils

class ShareEnableCallback(private val manager: ScreenShareManager) :
    (Boolean, Int) -> Unit {

    /**
     * The P2P mirror is always stopped, after at most one toast. shareTime is checked only when
     * sharing is enabled, and 0 counts as no time left. manager.context must be non-null whenever
     * a toast is shown.
     */
    override fun invoke(isEnable: Boolean, shareTime: Int) {
        if (!isEnable) {
            ToastUtils.show(manager.context!!, R.string.remote_cast_enable)
        } else if (shareTime <= 0) {
            ToastUtils.show(manager.context!!, R.string.msg_reason_limit_mirror_to_device)
        }
        manager.stopRemoteP2PMirror()
    }
}
