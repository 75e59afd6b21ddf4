/*
 * Handles the cast button of SelectDirActivity by checking, in order, the cast-only limit, the
 * connection state, the mirroring switch and the photo selection. It stops at the first failed
 * check with a toast or dialog. Only when all checks pass does it open DlnaCastActivity with the
 * selected items and screenType.
 */
package com.selnolix.tool.media.ui

import android.content.Intent
import android.view.View
import business.BusinessManager
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.media.dlna.DlnaCastActivity
import util.ToastUtils

class SelectDirScreenCastListener(
    private val activity: SelectDirActivity,
    private val screenType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val businessManager = BusinessManager.getInstance()
        // A null value here does not block casting.
        if (businessManager.castOnlyState.value == true) {
            ToastUtils.showToast(activity, activity.getString(R.string.screen_limit_later))
        } else if (SearchClient.stateFlow.value !is ConnectionState.Connected) {
            val fragment = ConnectFailDialog()
            fragment.show(activity.supportFragmentManager, "ConnectFailDialog")
        } else if (businessManager.castState.value != true) {
            ToastUtils.showToast(
                activity,
                activity.getResources().getText(R.string.tv_screen_mirroring_switch_off)
            )
        } else if (activity.photoAdapter.selectedItems.isNotEmpty()) {
            val intent = Intent(activity, DlnaCastActivity::class.java)
            intent.putExtra("screenPhoto", activity.photoAdapter.selectedItems)
            intent.putExtra("screenType", screenType)
            intent.putExtra("refreshScreen", true)
            activity.startActivity(intent)
        }
    }
}
