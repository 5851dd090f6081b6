package com.ea.easmarthome.ui.webview

import android.os.Bundle
import android.webkit.WebView
import com.ea.easmarthome.R
import com.ea.easmarthome.api.NetworkManager
import com.ea.easmarthome.ui.base.BaseActivity

/**
 * Shows the page passed in the "url" extra, titled by the optional "title" extra.
 */
class WebViewActivity : BaseActivity() {

    /**
     * The layout must contain a WebView with id webView, which onCreate looks up.
     */
    override fun getContentView(): Int {
        return R.layout.activity_webview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = intent.getStringExtra("title")
        val url: String = intent.getStringExtra("url").toString()

        // Without a "title" extra, the screen title is left unchanged.
        title?.let { setScreenTitle(it) }

        val webView = findViewById<WebView>(R.id.webView)
        webView.loadUrl(url)
        // Close the screen when there is no network connection
        val networkManager = NetworkManager(applicationContext)
        if (!networkManager.isConnected()) {
            finish()
        }
    }
}
