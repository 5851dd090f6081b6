/*
 * Starts WebViewActivity under Robolectric with url and title extras. It reads back the WebView's
 * last loaded URL, the screen title and whether the activity is finishing.
 */
package com.ea.easmarthome.ui.webview

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.webkit.WebView
import com.ea.easmarthome.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(vararg extras: Pair<String, String>): WebViewActivity {
        val intent = Intent(app, WebViewActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // setup takes the activity through create, start and resume, so the page load and title
        // change have happened before this returns.
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    private fun loadedUrl(activity: WebViewActivity) =
        shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun showsThePageUnderItsTitle() {
        val activity = start("url" to "https://example.com/help", "title" to "Help")

        assertEquals("https://example.com/help", loadedUrl(activity))
        assertEquals("Help", activity.title)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun keepsItsTitleWithoutOneAndFinishesOffline() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // The title of an activity that was never started, used to show that a missing title extra
        // leaves it unchanged.
        val title = Robolectric.buildActivity(WebViewActivity::class.java).get().title

        val activity = start("url" to "https://example.com/")

        assertEquals(title, activity.title)
        // Offline, the activity finishes itself.
        assertTrue(activity.isFinishing)
    }
}
