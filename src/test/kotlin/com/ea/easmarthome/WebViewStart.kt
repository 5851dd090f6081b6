package com.ea.easmarthome

import android.content.Intent
import android.webkit.WebView
import com.ea.easmarthome.ui.webview.WebViewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command, not part of the tests: starts WebViewActivity as the host does, with
 * the "url" and "title" extras from -Durl and -Dtitle, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewStart {
    @Test
    fun start() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", System.getProperty("url"))
            .putExtra("title", System.getProperty("title"))
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()

        println("title: ${activity.title}")
        println("loaded: ${shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl}")
        println("finishing: ${activity.isFinishing}")
    }
}
