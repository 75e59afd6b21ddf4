/*
 * Shows a non-cancellable privacy consent bottom sheet. onCreateView inflates the binding, which
 * the later callbacks onViewCreated and onStart both use. onViewCreated turns bodyView into two
 * clickable spans: the lead-in flips the agreed flag and the selected state of closeIcon, and the
 * second span opens the privacy URL through an ACTION_VIEW intent. onStart wires the button
 * listeners and turns off back-press and outside-touch dismissal.
 */
package com.selnolix.yimultiscreen.privacy

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.databinding.LayoutPrivacyDialogBinding

import app.anim.ClickActionHandler
import app.anim.ControlClickListener
import app.ui.UrlUtil

/**
 * The callback comes in through the constructor, and the no-argument constructor supplies an empty
 * lambda.
 */
class PrivacyBottomSheet(val callback: () -> Unit) :
    BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView, so any earlier read throws UninitializedPropertyAccessException.
     */
    lateinit var binding: LayoutPrivacyDialogBinding
    /**
     * Starts false, and each tap on the lead-in span inverts it.
     */
    var agreed = false

    /** The system recreates a shown sheet this way, without its callback. */
    constructor() : this({})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated sheet goes; the recreated activity shows a new one with its callback.
        if (savedInstanceState != null) dismiss()
        // Must run in onCreate, before the dialog is built, or the theme is not applied.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = LayoutPrivacyDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        binding.closeIcon.setOnClickListener {
        }
        // Disagree finishes the activity; Agree goes on only once the box is ticked.
        binding.cancelButton.setOnClickListener(ClickActionHandler(this, 8))

        binding.titleView.setOnClickListener(ControlClickListener(this, 7))

        // The safe calls skip both settings when no dialog exists.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A transparent highlight keeps a tapped span from flashing a background.
        binding.bodyView.highlightColor = Color.Transparent.toArgb()

        val builder = SpannableStringBuilder()
        val agreeText = getString(R.string.read_and_agree)
        val privacyText = getString(R.string.privacy_url)
        builder.append(agreeText)
        builder.append(privacyText)
        val privacyLinkSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Log.d("spanClick", "onClick: 点击富文本")
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(UrlUtil.buildUrl(getString(R.string.ykduo_url_privacy)))
                )
                startActivity(intent)

            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                // This throws if the span is redrawn after the fragment detaches and context is
                // null.
                ds.color = context!!.getColor(R.color.BrandColor1)
                ds.bgColor = Color.Transparent.toArgb()
            }

        }
        // The range starts where agreeText ends; for example, with lengths 10 and 6 the link
        // covers indices 10 to 16.
        builder.setSpan(
            privacyLinkSpan,
            agreeText.length,
            agreeText.length + privacyText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // Tapping the lead-in text toggles agreement and hides the tip once agreed.
        val agreeToggleSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                agreed = !agreed
                binding.closeIcon.isSelected = agreed
                if (agreed) {
                    // The tip is hidden only when agreeing, so unticking does not show it again.
                    binding.tip.root.visibility = View.GONE
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = context!!.getColor(R.color.TextColor2)
                ds.bgColor = Color.Transparent.toArgb()
            }
        }
        builder.setSpan(
            agreeToggleSpan, 0, agreeText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The builder is copied into an immutable SpannedString before it is shown.
        val ss = SpannedString(builder)
        binding.bodyView.text = ss
        // Without LinkMovementMethod, taps never reach the ClickableSpan onClick handlers.
        binding.bodyView.movementMethod = LinkMovementMethod.getInstance()

        // trimIndent strips the common leading indentation from the resource string before the
        // HTML is parsed.
        val spannable = Html.fromHtml(
            getString(R.string.privacy_text).trimIndent()
        )
        binding.agreeButton.text = spannable

        // justificationMode exists only from API 29, so older devices keep the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.agreeButton.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }
    }
}
