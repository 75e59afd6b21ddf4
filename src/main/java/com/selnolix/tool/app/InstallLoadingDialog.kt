package com.selnolix.tool.app

import android.app.Activity
import com.selnolix.tool.databinding.DialogInstallLoadingBinding

/**
 * A dialog that displays the installation progress and status.
 * It manages three states: [InstallState.LOADING], [InstallState.SUCCESS], and [InstallState.FAILED].
 *
 * @param activity The host activity.
 */
class InstallLoadingDialog(activity: Activity) : BaseInstallDialog(activity) {

    enum class InstallState {
        LOADING, SUCCESS, FAILED
    }

    /**
     * Declared before state, so the binding exists when the init block triggers the setter.
     */
    val binding = DialogInstallLoadingBinding.inflate(layoutInflater)

    var onRetry: () -> Unit = {}
    var onFinish: () -> Unit = {}
    var onCancel: () -> Unit = {}

    /**
     * Every assignment is mirrored into the binding so the layout follows the state.
     */
    var state = InstallState.LOADING
        set(value) {
            field = value
            binding.apply { this.state = value }
        }

    init {
        addContent(binding.root)
        // The property initializer bypasses the setter, so this pushes LOADING into the binding.
        state = InstallState.LOADING // Trigger the setter
        binding.close.setOnClickListener(app.anim.MultiActionClickListener(this, 2))
        // Action 0 calls onCancel and then dismisses this dialog.
        binding.cancel.setOnClickListener(MultiActionClickListener(this@InstallLoadingDialog, 0))
        binding.resultButton.setOnClickListener(app.anim.ClickActionHandler(this@InstallLoadingDialog, 2))
    }

}
