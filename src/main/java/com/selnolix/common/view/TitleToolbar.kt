/*
 * Toolbar view that reads a background colour and a title from XML attributes, inflates its own
 * layout as a child and sends back-button clicks to the hosting activity's back dispatcher.
 * setTitleText replaces the title afterwards.
 */
package com.selnolix.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.selnolix.common.R
import com.selnolix.common.databinding.ItemToolbarLayoutBaseBinding

class TitleToolbar : FrameLayout {

    private val mContext: Context

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {

        // Used when bgColor is absent from the XML.
        val def = resources.getColor(R.color.BgColor2,null)
        mContext = context
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleToolbar)
        val backGroundColor = typedArray.getColor(R.styleable.TitleToolbar_bgColor, def)
        val titleText = typedArray.getString(R.styleable.TitleToolbar_titleText)
        // The typed array must be recycled after reading, and the needed values are already copied
        // out above.
        typedArray.recycle()

        val inflater = LayoutInflater.from(getContext())
        binding = ItemToolbarLayoutBaseBinding.inflate(inflater)
        addView(binding.root)

        binding.rootLayout.setBackgroundColor(backGroundColor)
        binding.title.text = titleText

        binding.baseToolbarBack.setOnClickListener {
            val activity = getContext()

            // Only a context that is itself an AppCompatActivity reacts; under any wrapper context
            // the click does nothing.
            if (activity is AppCompatActivity) {
                activity.onBackPressedDispatcher.onBackPressed()

            }
        }
    }

    fun setTitleText(text: String?) {
        binding.title.text = text
    }

    private lateinit var binding: ItemToolbarLayoutBaseBinding

    companion object {
        const val DEFAULT_ARG = 0
    }
}
