/*
 * Reacts to a permission request result: when granted it processes the activity's current intent,
 * otherwise it shows a refusal toast and closes the activity.
 */
package com.selnolix.tool.file

import androidx.activity.result.ActivityResultCallback
import com.selnolix.tool.R
import util.ToastUtils

class PermissionResultCallback(
    private val activity: DocumentActivity
) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(isGranted: Boolean) {
        if (isGranted) {
            activity.handleIntent(activity.intent)
        } else {
            val tips: String = activity.resources.getString(R.string.permission_storage_disagree_tips)
            ToastUtils.show(activity, tips)
            activity.finish()
        }
    }
}
