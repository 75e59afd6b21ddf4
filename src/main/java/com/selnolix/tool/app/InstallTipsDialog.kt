package com.selnolix.tool.app

import android.content.Context
import app.anim.ControlClickListener
import app.anim.ViewClickListener
import com.selnolix.tool.databinding.DialogInstallTipsBinding

/**
 * Dialog displayed as a tip before installing an app.
 * It prompts the user to confirm the installation.
 *
 * @param context The context in which the dialog is created.
 */
class InstallTipsDialog(context: Context) : BaseInstallDialog(context) {
    /**
     * Inflated before init runs, so addContent receives a ready root.
     */
    private val binding = DialogInstallTipsBinding.inflate(layoutInflater)
    var onConfirm: () -> Unit = {}
    init {
        addContent(binding.root)
        // The install and cancel handlers receive this dialog and pick behaviour by action code.
        binding.install.setOnClickListener(ViewClickListener(this, 3))
        binding.cancel.setOnClickListener(ControlClickListener(this, 2))
    }
}
