/*
 * Turns the upgrade information held as JSON in OnlineConfig into a dialog that shows its
 * description and a version label, and gives three buttons handlers built from that same data.
 * While the dialog is started, a main-thread coroutine scrolls the description. Stopping the
 * dialog cancels that coroutine, so starts and stops must come in pairs.
 */
package com.selnolix.yimultiscreen.person.about

import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.selnolix.tool.app.InstallSourceClickListener
import com.selnolix.tool.app.BaseInstallDialog
import com.selnolix.tool.media.ui.SelectDirClickListener
import com.selnolix.yimultiscreen.databinding.DialogUpdateBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.online.OnlineConfig
import upgrade.UpgradeInfo
import app.anim.ClickActionHandler

@StabilityInferred(parameters = 0)
class AboutDialog(context: FragmentActivity) : BaseInstallDialog(context) {
    val binding = DialogUpdateBinding.inflate(layoutInflater)
    private var scrollJob: Job? = null
    private var message: CharSequence = ""

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        // Passes the same flag on to the binding, so the layout gets it along with the dialog.
        binding.setCancelable(cancelable)
    }

    init {

        val versionInfo = Gson().fromJson(OnlineConfig.SingletonHolder.INSTANCE.upgradeInfo, UpgradeInfo::class.java)
        addContent(binding.root)
        binding.confirmButton.setOnClickListener(ClickActionHandler(this, 7))
        binding.updateButton.setOnClickListener(InstallSourceClickListener(versionInfo, 1, context, this))
        binding.laterButton.setOnClickListener(SelectDirClickListener(versionInfo, context, 1))
        val movementMethod = ScrollingMovementMethod.getInstance();
        val textView = binding.messageText
        textView.movementMethod = movementMethod;
        textView.text = versionInfo.description;

        // Saved because scrollText replaces the view's text with a repeated copy, and onStart puts
        // this original back before it scrolls again.
        message = textView.text

        // Joins the name and the code with a dot, so name 2.1 and code 5 show as V2.1.5.
        binding.versionText.text = String.format("V%s.%s", versionInfo.versionName.toString(), versionInfo.versionCode.toString())
    }

    override fun onStart() {
        super.onStart()
        binding.messageText.text = message
        scrollJob = GlobalScope.launch(Dispatchers.Main) { scrollText(binding.messageText) }
    }

    override fun onStop() {
        super.onStop()
        // delay can be cancelled, so the scroll loop ends at its next two-second wait.
        scrollJob?.cancel()
        scrollJob = null
    }
}

// Repeats the message text and keeps scrolling it in steps.
private suspend fun scrollText(textView: TextView) {
    val rawText = textView.text.toString()
    while (true) {
        var uiText = rawText

        // Appends only at i = 10, 20, …, 100, which is ten times, so the view ends up holding
        // eleven copies.
        for (i in 2..100 step 1) {
            if (i % 10 == 0) {
                uiText = uiText + rawText
            }
        }
        textView.text = uiText

        textView.isScreenReaderFocusable = false
        for (i in 0..100 step 1) {
            val progress = i.toFloat()
            delay(2000);
            // The offset grows in a straight line from 1920 pixels. For a 50-character text the
            // range is 700, so step 50 scrolls to 2270.
            textView.scrollTo(
                (progress / 100f * (rawText.length * 14) + 1920).toInt(),
                0
            )
        }
    }
}
