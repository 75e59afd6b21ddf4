package com.selnolix.tool.app

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnolix.tool.R

/**
 * Description: 基础弹窗
 */
open class BaseInstallDialog(context: Context) : Dialog(context, R.style.dialog_anim_style) {

    val baseLayout: ConstraintLayout

    init {
        // The layout must be set before findViewById, or baseLayout is not found.
        setContentView(R.layout.dialog_install_base)
        baseLayout = findViewById(R.id.constraint_base)
        val window = window
        if (window != null) {
            // Zero padding and MATCH_PARENT width let the bottom-anchored dialog span the full
            // screen width.
            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.setWindowAnimations(R.style.dialog_anim_style)
            window.setGravity(Gravity.BOTTOM)
        }
        setCanceledOnTouchOutside(false)
    }

    /**
     * Content fills the width of baseLayout and wraps its height.
     */
    fun addContent(view: View) {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        baseLayout.addView(view, params)
    }

}
