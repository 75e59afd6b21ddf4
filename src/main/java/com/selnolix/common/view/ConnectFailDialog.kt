/*
 * Shows a dialog pinned to the bottom of the screen at full width that the user cannot cancel.
 * onCreateView inflates the binding, and onStart then attaches a ClickActionHandler to the confirm
 * button. show refuses to add a second copy under the same tag and catches the
 * IllegalStateException that a late show can raise.
 */
package com.selnolix.common.view

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selnolix.common.R
import com.selnolix.common.databinding.LayoutConnectFailDialogBinding
import app.anim.ClickActionHandler

class ConnectFailDialog : DialogFragment() {
    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Set in onCreateView and first read in onStart, so it must not be touched before the view
     * exists.
     */
    lateinit var binding: LayoutConnectFailDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutConnectFailDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        requireDialog().window?.apply {
            val lp = attributes
            setDimAmount(0.6f)
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = R.style.dialog_anim_style
            attributes = lp
            setBackgroundDrawableResource(android.R.color.transparent)
            // isCancelable resolves to the DialogFragment property, because Window has no such
            // property, so back presses and taps outside do not dismiss the dialog.
            isCancelable = false
        }
        // Runs in onStart, so the listener is attached again each time the dialog becomes visible.
        val buttonClickListener = ClickActionHandler(this, 1)
        binding.confirmButton.setOnClickListener(buttonClickListener)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A fragment already registered under this tag counts as showing, so a repeated call adds
        // nothing.
        if (manager.findFragmentByTag(tag) != null) {
            Log.v("ConnectFailDialog", "$this is showing")
            return
        }
        Log.v("ConnectFailDialog", "$this show")
        // Committing the show transaction after the host has saved its state throws
        // IllegalStateException, which is printed here rather than reaching the caller.
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
