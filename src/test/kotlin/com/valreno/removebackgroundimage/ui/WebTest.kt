/*
 * Robolectric tests of WebActivity. The activity loads the "web_url" extra and titles its action
 * bar with "web_title", or falls back to the privacy-policy URL and title resources when no extras
 * are given. Back walks the WebView's history before finishing.
 */
package com.valreno.removebackgroundimage.ui

import android.content.Intent
import android.webkit.WebView
import com.valreno.removebackgroundimage.R
import com.valreno.removebackgroundimage.ui.web.WebActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WebTest {
    @Test
    fun showsTheGivenPageAndBackWalksHistoryBeforeClosing() {
        val app = Host.application()
        val intent = Intent(app, WebActivity::class.java).putExtra("web_url", "https://example.org/terms").putExtra("web_title", "Terms")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val web = activity.requireViewById<WebView>(R.id.WebView)
        assertEquals("https://example.org/terms", shadowOf(web).lastLoadedUrl)
        assertEquals("Terms", activity.supportActionBar?.title)

        // The shadow is told there is history, so the first back press must call goBack and leave
        // the activity open.
        shadowOf(web).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)
        // With no history left, the next back press finishes the activity.
        shadowOf(web).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutExtrasShowsThePrivacyPolicy() {
        val app = Host.application()
        // The intent is built without extras, so both fallbacks apply.
        val activity = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.privacy_policy_url), shadowOf(activity.requireViewById<WebView>(R.id.WebView)).lastLoadedUrl)
        assertEquals(app.getString(R.string.policy_title), activity.supportActionBar?.title)
    }
}
