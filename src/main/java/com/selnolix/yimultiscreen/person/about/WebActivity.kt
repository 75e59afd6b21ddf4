/*
 * Displays the URL passed as the intent's data in a WebView with JavaScript enabled, showing an
 * optional "title" extra in the layout. Back steps through the page history before it closes the
 * activity.
 */
package com.selnolix.yimultiscreen.person.about

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import com.selnolix.common.BaseActivity
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.databinding.ActivityWebBinding
import app.ui.StatusBarHelper

class WebActivity : BaseActivity() {

    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this,
            R.layout.activity_web)
        StatusBarHelper.applyEdgeToEdge(this, binding.root, 0)

        // The binding's title is set only when the extra is present.
        intent.getStringExtra("title")?.also {
                binding.title = it
            }

        binding.webView.settings.javaScriptEnabled = true
        // keep link navigation inside the web view
        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(intent.data.toString())
    }

    private lateinit var binding: ActivityWebBinding
}
