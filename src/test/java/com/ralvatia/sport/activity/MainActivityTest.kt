/*
 * Exercises the main screen under Robolectric: the URL built for the home page and for links, the
 * forced update dialog, the loading overlay, the tab bar and its tint, the more panel, the back
 * key, network errors, page dialogs and text-selection scripts. Each case sets ConfigUtil fields
 * and then launches a fresh activity, and restoreSettings puts those fields back because the
 * object outlives each test. Page events are driven by calling the web view's installed clients
 * directly, and loads are read back through the shadow's lastLoadedUrl.
 */
package com.ralvatia.sport.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ralvatia.sport.util.ConfigUtil
import com.ralvatia.sport.util.ContentUtil
import com.ralvatia.sport.util.JSInterFace
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Equals ConfigUtil.urlB's default, so homeUrl() matches the page the activity opens.
     */
    private val home = "http://localhost:8080/"

    @After
    fun restoreSettings() {
        ConfigUtil.updateForceEnabled = false
        ConfigUtil.loadingEnabled = true
        ConfigUtil.loadingText = ""
        ConfigUtil.bottomTabEnable = true
        ConfigUtil.selectTextEnable = true
        ConfigUtil.selectTextJs = ""
        ConfigUtil.typeR = false
    }

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The home URL with both id parameters: uuid is the install id, and uuid_app joins it with
     * BuildConfig.APPID and a trailing _1, so for id abc the URL ends
     * ?uuid=abc&uuid_app=abc_com.ralvatia.sport_1.
     */
    private fun homeUrl(): String {
        val uuid = ContentUtil.getUUID()
        return home + "?uuid=" + uuid + "&uuid_app=" + uuid + "_com.ralvatia.sport_1"
    }

    /**
     * Sends a press and then a release, so views that act on either touch event respond.
     */
    private fun tap(view: View) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    /**
     * Minimal request for the WebViewClient callbacks; mainFrame false marks a subresource such as
     * an image, whose errors must not raise the panel.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Codes follow WebViewClient's ERROR_* constants: -1 is unknown, -2 host lookup, -6 connect.
     */
    private fun error(code: Int) = object : WebResourceError() {
        override fun getErrorCode() = code
        override fun getDescription() = "error"
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Idles the main looper after the click so the dialog's dismissal and listener effects have
     * run before the asserts.
     */
    private fun press(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The tint the activity is expected to apply: an opaque colour in SRC_IN mode, so rgba(0, 122,
     * 255, 1) from ConfigUtil becomes tint(0, 122, 255); filters compare by value.
     */
    private fun tint(r: Int, g: Int, b: Int) = PorterDuffColorFilter(Color.argb(255, r, g, b), PorterDuff.Mode.SRC_IN)

    @Test
    fun opensHomePageWithUuid() {
        val web = launch().binding.webContent
        assertEquals(homeUrl(), shadowOf(web).lastLoadedUrl)
        // The interface must sit under the name android, which the injected
        // javascript:android.processHTML call uses.
        assertTrue(shadowOf(web).getJavascriptInterface("android") is JSInterFace)
        assertTrue(web.settings.javaScriptEnabled)

        ConfigUtil.typeR = true
        ConfigUtil.urlR = "http://localhost:8080/r"
        assertEquals("http://localhost:8080/r", shadowOf(launch().binding.webContent).lastLoadedUrl)
    }

    @Test
    fun forcedUpdateOpensBrowserAndCloses() {
        ConfigUtil.updateForceEnabled = true
        ConfigUtil.updateMessage = "새 버전이 있습니다"
        ConfigUtil.updateVersionUrl = "http://localhost:8080/app.apk"
        val activity = launch()
        val dialog = latestDialog()
        assertEquals("새 버전이 있습니다", message(dialog))
        // No page loads while the forced update dialog is up; its positive button opens the update
        // URL through ACTION_VIEW and finishes the activity.
        assertNull(shadowOf(activity.binding.webContent).lastLoadedUrl)
        press(dialog, Dialog.BUTTON_POSITIVE)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://localhost:8080/app.apk", intent.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun progressShowsAndHidesLoading() {
        ConfigUtil.loadingText = "잠시만요"
        var activity = launch()
        assertEquals("잠시만요", activity.binding.tvTips.text.toString())
        val chrome = shadowOf(activity.binding.webContent).webChromeClient
        // Progress below 100 shows the overlay and the bar and sets the bar's value, while 100
        // hides both; with loadingEnabled false the overlay stays gone even at 40.
        chrome.onProgressChanged(activity.binding.webContent, 40)
        assertEquals(View.VISIBLE, activity.binding.rlvLoading.visibility)
        assertEquals(View.VISIBLE, activity.binding.progressBar.visibility)
        assertEquals(40, activity.binding.progressBar.progress)
        chrome.onProgressChanged(activity.binding.webContent, 100)
        assertEquals(View.GONE, activity.binding.rlvLoading.visibility)
        assertEquals(View.GONE, activity.binding.progressBar.visibility)

        ConfigUtil.loadingEnabled = false
        activity = launch()
        shadowOf(activity.binding.webContent).webChromeClient.onProgressChanged(activity.binding.webContent, 40)
        assertEquals(View.GONE, activity.binding.rlvLoading.visibility)
    }

    @Test
    fun tabBarShowsAndTakesTheTint() {
        val bottom = launch().binding.inBottom
        assertEquals(View.VISIBLE, bottom.root.visibility)
        // Home takes tinColor, while back and forward start grey, rgb 191, because a fresh page
        // has no history either way.
        assertEquals(tint(0, 122, 255), bottom.ivIndex.colorFilter)
        assertEquals(tint(191, 191, 191), bottom.ivBefore.colorFilter)
        assertEquals(tint(191, 191, 191), bottom.ivGo.colorFilter)

        ConfigUtil.bottomTabEnable = false
        assertEquals(View.GONE, launch().binding.inBottom.root.visibility)
    }

    @Test
    fun tintFollowsNightModeAndHistory() {
        // The night qualifier makes the activity use tinColorDark, white by default.
        RuntimeEnvironment.setQualifiers("+night")
        val activity = launch()
        val bottom = activity.binding.inBottom
        assertEquals(tint(255, 255, 255), bottom.ivMore.colorFilter)
        shadowOf(activity.binding.webContent).pushEntryToHistory("http://localhost:8080/a")
        shadowOf(activity.binding.webContent).pushEntryToHistory("http://localhost:8080/b")
        // checkTheBtn re-reads history: two entries with the second current enable back, so it
        // takes the tint, while forward stays grey.
        activity.checkTheBtn()
        assertEquals(tint(255, 255, 255), bottom.ivBefore.colorFilter)
        assertEquals(tint(191, 191, 191), bottom.ivGo.colorFilter)
    }

    @Test
    fun tabBarButtons() {
        val activity = launch()
        val bottom = activity.binding.inBottom
        val web = shadowOf(activity.binding.webContent)
        web.pushEntryToHistory("http://localhost:8080/a")
        web.pushEntryToHistory("http://localhost:8080/b")
        // Back and forward call goBack and goForward, home reloads homeUrl() even from another
        // page, retry calls reload, and the more icon toggles the panel.
        tap(bottom.ivBefore)
        assertEquals(1, web.goBackInvocations)
        tap(bottom.ivGo)
        assertEquals(1, web.goForwardInvocations)
        activity.binding.webContent.loadUrl("http://localhost:8080/b")
        tap(bottom.ivIndex)
        assertEquals(homeUrl(), web.lastLoadedUrl)
        tap(bottom.ivRetry)
        assertEquals(1, web.reloadInvocations)
        tap(bottom.ivMore)
        assertEquals(View.VISIBLE, activity.binding.inMore.root.visibility)
        tap(bottom.ivMore)
        assertEquals(View.GONE, activity.binding.inMore.root.visibility)
    }

    @Test
    fun morePanelClearsCacheAndOpensSettings() {
        val activity = launch()
        // Creates webview.db so its deletion by the remove icon can be seen; the icon also clears
        // the web cache, shows a toast and closes the panel.
        activity.openOrCreateDatabase("webview.db", 0, null).close()
        tap(activity.binding.inBottom.ivMore)
        tap(activity.binding.inMore.ivRemove)
        assertFalse(activity.getDatabasePath("webview.db").exists())
        assertTrue(shadowOf(activity.binding.webContent).wasClearCacheCalled())
        assertEquals("성공적으로 삭제됨", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.binding.inMore.root.visibility)

        tap(activity.binding.inBottom.ivMore)
        // The settings icon also closes the panel and starts ConfigActivity.
        tap(activity.binding.inMore.ivSetting)
        assertEquals(View.GONE, activity.binding.inMore.root.visibility)
        assertEquals(ConfigActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backKeyGoesBackOrAsksToQuit() {
        val activity = launch()
        val web = shadowOf(activity.binding.webContent)
        web.pushEntryToHistory("http://localhost:8080/a")
        web.pushEntryToHistory("http://localhost:8080/b")
        // The first press goes back, since history holds two entries; the second, with no back
        // history left, asks to quit, and the negative button only closes the dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, web.goBackInvocations)

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val dialog = latestDialog()
        assertEquals("종료하시겠습니까?", message(dialog))
        press(dialog, Dialog.BUTTON_NEGATIVE)
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun linkGetsUuid() {
        val activity = launch()
        val web = activity.binding.webContent
        // Returning true means the client loaded the link itself, with the id parameters added
        // after ?.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, request("http://localhost:8080/a")))
        assertEquals(homeUrl().replace(home, "http://localhost:8080/a"), shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun linkUuidRules() {
        val activity = launch()
        val web = activity.binding.webContent
        val client = web.webViewClient
        // A link with a query gets the ids appended after &, one that already carries uuid loads
        // unchanged, and with typeR every link loads unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://localhost:8080/a?x=1")))
        assertEquals(homeUrl().replace(home + "?", "http://localhost:8080/a?x=1&"), shadowOf(web).lastLoadedUrl)
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://localhost:8080/a?uuid=1")))
        assertEquals("http://localhost:8080/a?uuid=1", shadowOf(web).lastLoadedUrl)
        ConfigUtil.typeR = true
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://localhost:8080/c")))
        assertEquals("http://localhost:8080/c", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun networkErrorShowsPanelUntilPageComesBack() {
        val activity = launch()
        val web = activity.binding.webContent
        // A main-frame host-lookup error hides the web view, shows the panel and clears the
        // history.
        web.webViewClient.onReceivedError(web, request(home), error(-2))
        assertEquals(View.VISIBLE, activity.binding.llNetError.visibility)
        assertEquals(View.GONE, web.visibility)
        assertTrue(shadowOf(web).wasClearHistoryCalled())

        web.loadUrl("http://localhost:8080/b")
        // Retry loads homeUrl() from any page; the next onPageFinished injects the 7801 call, and
        // that call through the interface swaps the panel back out.
        activity.binding.btnRetry.performClick()
        assertEquals(homeUrl(), shadowOf(web).lastLoadedUrl)
        web.webViewClient.onPageFinished(web, home)
        assertEquals("javascript:android.processHTML('7801');", shadowOf(web).lastLoadedUrl)
        (shadowOf(web).getJavascriptInterface("android") as JSInterFace).processHTML("7801")
        assertEquals(View.GONE, activity.binding.llNetError.visibility)
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun networkErrorRules() {
        val activity = launch()
        val web = activity.binding.webContent
        // An unknown error, or any error on a subresource, leaves the panel hidden.
        web.webViewClient.onReceivedError(web, request(home), error(-1))
        assertEquals(View.GONE, activity.binding.llNetError.visibility)
        web.webViewClient.onReceivedError(web, request(home + "a.png", false), error(-2))
        assertEquals(View.GONE, activity.binding.llNetError.visibility)
        assertEquals(View.VISIBLE, web.visibility)

        web.webViewClient.onReceivedError(web, request(home), error(-6))
        (shadowOf(web).getJavascriptInterface("android") as JSInterFace).processHTML("other")
        assertEquals(View.VISIBLE, activity.binding.llNetError.visibility)
        web.loadUrl("http://localhost:8080/b")
        // While the panel shows, the tab bar's retry icon loads homeUrl() instead of reloading the
        // failed page.
        tap(activity.binding.inBottom.ivRetry)
        assertEquals(homeUrl(), shadowOf(web).lastLoadedUrl)
        assertEquals(0, shadowOf(web).reloadInvocations)
    }

    @Test
    fun pageAlertAndConfirm() {
        val activity = launch()
        val web = activity.binding.webContent
        val chrome = shadowOf(web).webChromeClient
        var confirmed = false
        // alert and confirm become dialogs showing the page's message; positive confirms the
        // JsResult, so result reads true, and negative cancels it.
        chrome.onJsAlert(web, home, "알림입니다", JsResult { confirmed = it.result })
        assertEquals("알림입니다", message(latestDialog()))
        press(latestDialog(), Dialog.BUTTON_POSITIVE)
        assertTrue(confirmed)
        val result = JsResult { }
        chrome.onJsConfirm(web, home, "계속할까요?", result)
        assertEquals("계속할까요?", message(latestDialog()))
        press(latestDialog(), Dialog.BUTTON_NEGATIVE)
        assertTrue(shadowOf(result).wasCancelled())
    }

    @Test
    fun textSelectionScriptsRunWhenDisabled() {
        ConfigUtil.selectTextEnable = false
        // With selection off, selectTextJs is split on ; and each part runs wrapped in
        // javascript:void(...) when a page finishes, so b(), run last, is what lastLoadedUrl
        // holds.
        ConfigUtil.selectTextJs = "a();b()"
        val web = launch().binding.webContent
        web.webViewClient.onPageFinished(web, home)
        assertEquals("javascript:void(b());", shadowOf(web).lastLoadedUrl)
    }
}
