/*
 * Shows a web page in a WebView under a toolbar, taking the address and title from the intent
 * extras "web_url" and "web_title". When either extra is missing or empty, the privacy policy
 * string resources are used instead. The view binding is set in onCreate and cleared in onDestroy,
 * and the back key walks the WebView history before closing the screen.
 */
package com.valreno.removebackgroundimage.ui.web

import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valreno.removebackgroundimage.BackgroundRemoverApplication
import com.valreno.removebackgroundimage.R
import com.valreno.removebackgroundimage.databinding.ActivityWebBinding
import com.valreno.removebackgroundimage.util.ui.BackgroundRemoverActivity

class WebActivity : BackgroundRemoverActivity() {
    private var _binding: ActivityWebBinding? = null
    /**
     * Throws if it is read before onCreate sets the binding or after onDestroy clears it.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityWebBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Registers this screen with the application's lifecycle listener right after the layout
        // is set.
        BackgroundRemoverApplication.lifecycleListener.attachActivity(this)

        var url = intent.getStringExtra("web_url")
        var title = intent.getStringExtra("web_title")

        if(url.isNullOrEmpty()) url = getString(R.string.privacy_policy_url)
        if(title.isNullOrEmpty()) title = getString(R.string.policy_title)

        setSupportActionBar(binding.HeaderToolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(title)
        }

        binding.WebView.run {
            loadUrl(url)
            // A plain WebViewClient keeps links that are followed inside this WebView instead of
            // handing them to another app.
            webViewClient = WebViewClient()

            settings.run {
                javaScriptEnabled = true
                domStorageEnabled = true
            }

            scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
            setBackgroundColor(Color.WHITE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onBackPressed() {
        // Back steps through the pages opened in this view, and finishes the activity only when no
        // history is left.
        if(binding.WebView.canGoBack())
            binding.WebView.goBack()
        else
            finish()
    }
}
