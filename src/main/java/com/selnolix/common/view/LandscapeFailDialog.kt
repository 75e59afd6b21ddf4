/*
 * Shows a modal, centred failure dialog whose text can be replaced through message and which
 * closes only through its confirm button. onCreateView builds the content, onStart styles the
 * dialog window, and show skips adding a second copy under the same tag.
 */
package com.selnolix.common.view

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selnolix.common.R
import com.selnolix.common.databinding.LayoutLandscapeFailDialogBinding

//横屏失败提示弹窗
class LandscapeFailDialog : DialogFragment() {
    private lateinit var binding: LayoutLandscapeFailDialogBinding
    /**
     * Read only in onCreateView, so it must be set before the dialog is shown; null or empty keeps
     * the layout's own text.
     */
    var message: String? = null

    companion object {
        const val DEFAULT_ARG = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutLandscapeFailDialogBinding.inflate(layoutInflater)

        if (!TextUtils.isEmpty(message)) {
            binding.tvFailureContent.text = message
        }

        binding.confirmButton.setOnClickListener {
            dismiss()
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // The dialog window exists by onStart; the transparent background lets the layout's own
        // background show, and dim 0.6 darkens what lies behind.
        requireDialog().window?.let { window ->
            val lp = window.attributes
            window.setDimAmount(0.6f)
            //设置动画
            lp.windowAnimations = R.style.dialog_anim_style
            lp.gravity = Gravity.CENTER
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setBackgroundDrawableResource(android.R.color.transparent)

            // Set only when a window exists; back presses and outside taps are then ignored.
            isCancelable = false
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A fragment already registered under this tag counts as showing. An IllegalStateException
        // from the transaction, such as one thrown after state was saved, is printed instead of
        // thrown.
        if (manager.findFragmentByTag(tag) == null) {
            Log.v("LandscapeFailDialog", "${this} show")
            try {
                super.show(manager, tag)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        } else {
            Log.v("LandscapeFailDialog", "${this} is showing")
        }
    }
}
