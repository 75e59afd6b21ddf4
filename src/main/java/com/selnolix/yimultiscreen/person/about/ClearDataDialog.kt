/*
 * Confirmation dialog built on BaseInstallDialog with the clear-data layout. Confirm dismisses it
 * and then runs onConfirm if set; cancel or a touch outside only dismisses it.
 */
package com.selnolix.yimultiscreen.person.about

import com.selnolix.tool.app.BaseInstallDialog
import com.selnolix.yimultiscreen.databinding.DialogClearDataBinding

class ClearDataDialog(activity: AboutActivity) :
    BaseInstallDialog(activity) {

    private val binding = DialogClearDataBinding.inflate(layoutInflater)

    /** Run after the dialog closes on confirm. */
    var onConfirm: (() -> Unit)? = null

    init {
        addContent(binding.root)
        binding.confirmButton.setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
        binding.cancelButton.setOnClickListener { dismiss() }
        setCanceledOnTouchOutside(true)
    }

}
