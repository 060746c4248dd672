/*
 * Hosts a full-screen WebView that loads a configured start page, with a bottom tab bar of back,
 * forward, home, retry and more icons, and a more panel for clearing the cache and opening
 * settings. onCreate checks the forced-update flag first. Only when that flag is off does it run
 * initView, initListener and initWebkit, in that order, so the views are styled and wired before
 * the first page load. The WebView clients call checkTheBtn on navigation events; it refreshes
 * isCanBack and isCanForward from the WebView history and recolours the tab icons through
 * dealColor. Outside typeR mode, the start page and followed http links carry uuid and uuidApp as
 * query parameters.
 */
package com.ralvatia.sport.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.ralvatia.sport.BaseApplication
import com.ralvatia.sport.BuildConfig
import com.ralvatia.sport.databinding.ActivityMainBinding
import com.ralvatia.sport.util.ConfigUtil
import com.ralvatia.sport.util.ContentUtil
import com.ralvatia.sport.util.JSInterFace
import com.ralvatia.sport.util.ToastUtil

import kotlin.system.exitProcess

class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding

    /**
     * Set only by checkTheBtn from the WebView history. dealColor reads these flags to grey out
     * disabled icons, and webViewBack and webViewForward read them to decide whether to navigate.
     */
    var isCanBack = false
    var isCanForward = false

    /**
     * Both values are computed once, when the activity instance is created, so every URL built by
     * this instance carries the same pair. For example, uuid "U" with APPID "A" gives uuidApp
     * "U_A_1".
     */
    var uuid = ContentUtil.getUUID()
    var uuidApp = uuid + "_" + BuildConfig.APPID + "_1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Stores this instance on BaseApplication before any setup runs.
        BaseApplication.mainActivity = this
        checkUpdate()
        // With a forced update pending, views, listeners and the WebView are never initialised, so
        // the update dialog is the only usable UI.
        if (!ConfigUtil.updateForceEnabled){
            initView()
            initListener()
            initWebkit()
        }
    }

    private fun checkUpdate() {
        if (ConfigUtil.updateForceEnabled) {
            // The dialog cannot be cancelled. Its only button opens updateVersionUrl through
            // ACTION_VIEW and then finishes this activity.
            AlertDialog.Builder(this)
                .setMessage(ConfigUtil.updateMessage)
                .setTitle("업데이트 알림")
                .setPositiveButton("확인") { dialog, which ->
                    val uri = Uri.parse(ConfigUtil.updateVersionUrl)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                    dialog?.dismiss()
                    finish()
                }
                .setCancelable(false).show()
        }
    }

    private fun initView() {
        // loadingText replaces the layout's tip only when loading is enabled and the text is
        // non-empty.
        if (ConfigUtil.loadingEnabled){
            if (ConfigUtil.loadingText.isNotEmpty()){
                binding.tvTips.text = ConfigUtil.loadingText
            }
        }
        if (ConfigUtil.bottomTabEnable) {
            binding.inBottom.root.visibility = View.VISIBLE
        } else {
            binding.inBottom.root.visibility = View.GONE
        }
        // Night mode uses tinColorDark and day mode uses tinColor. An undefined night mode matches
        // neither branch and leaves the icons as they are.
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {//夜间
                dealColor(ConfigUtil.tinColorDark, true);
            }
            Configuration.UI_MODE_NIGHT_NO -> {//白天
                dealColor(ConfigUtil.tinColor, false);
            }
        }
    }

    private fun dealColor(tinColor: String, isDarkMode: Boolean) {
        // An empty colour returns before anything is changed, including the backgrounds.
        if (tinColor.isEmpty()) {
            return
        }
        try {
            // The backgrounds are set before the colour is parsed, so a malformed tinColor still
            // changes them while the icon filters stay as they were.
            if (isDarkMode) {
                binding.inBottom.bottomBg.setBackgroundColor(Color.parseColor("#000000"))
                binding.inBottom.line.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else {
                binding.inBottom.bottomBg.setBackgroundColor(Color.parseColor("#F8F8FF"))
                binding.inBottom.line.setBackgroundColor(Color.parseColor("#000000"))
            }
            // tinColor has the form "rgba(r, g, b, a)" with alpha in 0..1
            val rgba = tinColor.replace("rgba(", "")
                .replace(")", "")
                .replace(" ", "")
                .split(",")
            // For example, "rgba(255, 0, 0, 0.5)" becomes ["255","0","0","0.5"] and a = (0.5 *
            // 255).toInt() = 127, giving Color.argb(127, 255, 0, 0). Fewer than four parts or a
            // non-numeric part throws, and the empty catch swallows it.
            val a = (rgba[3].toFloat() * 255).toInt()
            val b = rgba[2].toInt()
            val g = rgba[1].toInt()
            val r = rgba[0].toInt()
            // Back and forward take the tint only when navigation is possible; otherwise they get
            // an opaque grey of 191, 191, 191. Home, more and retry always take the tint.
            if (isCanBack) {
                binding.inBottom.ivBefore.setColorFilter(
                    PorterDuffColorFilter(Color.argb(a, r, g, b), PorterDuff.Mode.SRC_IN)
                )
            } else {
                binding.inBottom.ivBefore.setColorFilter(
                    PorterDuffColorFilter(Color.argb(255, 191, 191, 191), PorterDuff.Mode.SRC_IN)
                )
            }
            if (isCanForward) {
                binding.inBottom.ivGo.setColorFilter(
                    PorterDuffColorFilter(Color.argb(a, r, g, b), PorterDuff.Mode.SRC_IN)
                )
            } else {
                binding.inBottom.ivGo.setColorFilter(
                    PorterDuffColorFilter(Color.argb(255, 191, 191, 191), PorterDuff.Mode.SRC_IN)
                )
            }
            binding.inBottom.ivIndex.setColorFilter(
                PorterDuffColorFilter(Color.argb(a, r, g, b), PorterDuff.Mode.SRC_IN)
            )
            binding.inBottom.ivMore.setColorFilter(
                PorterDuffColorFilter(Color.argb(a, r, g, b), PorterDuff.Mode.SRC_IN)
            )

            binding.inBottom.ivRetry.setColorFilter(
                PorterDuffColorFilter(Color.argb(a, r, g, b), PorterDuff.Mode.SRC_IN)
            )
        } catch (e: Exception) {

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key steps back in the WebView while it has history. Otherwise it asks for
        // confirmation, and confirming ends the whole process with exitProcess(0) instead of only
        // finishing the activity. Both branches return without calling super.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.webContent.canGoBack()) {
                webViewBack()
                false
            } else {
                AlertDialog.Builder(this)
                    .setNegativeButton("취소") { dia, id ->
                        dia?.dismiss()
                    }
                    .setMessage("종료하시겠습니까?").setCancelable(false)
                    .setPositiveButton("확인") { dialog, which ->
                        dialog?.dismiss()
                        exitProcess(0)
                    }.create().show()
                false
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * selectTextJs is split on ";" and each piece runs as its own javascript: URL wrapped in
     * void(...), so the expression yields no value and the page is not replaced. This method is
     * called on page start, finish, progress and every link override, so the scripts run again and
     * again throughout each load.
     */
    fun setTextDisable() {
        if (!ConfigUtil.selectTextEnable) {
            val textJs = ConfigUtil.selectTextJs.split(";")
            if (textJs.isNotEmpty()) {
                for (script in textJs) {
                    binding.webContent.loadUrl("javascript:void($script);")
                }
            }
        }
    }

    fun initWebkit() {
        val webSettings: WebSettings = binding.webContent.settings
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT;//设置 缓存模式
        webSettings.useWideViewPort = true;//将图片调整到适合webView的大小
        webSettings.loadWithOverviewMode = true;//缩放至屏幕的大小
        // A textZoom of 100 keeps page text at its own size whatever the system font scale.
        webSettings.textZoom = 100 //可以更改WebView所显示或加载的HTML页面中的文本字体大小。
        webSettings.setSupportZoom(false);//设置支持缩放
        webSettings.domStorageEnabled = true;
        webSettings.defaultTextEncodingName = "utf-8";//编码格式
        webSettings.builtInZoomControls = false;
        webSettings.mediaPlaybackRequiresUserGesture = false;//对于音频和视频不需要有用户手势操作或者说未播放状态下加载,
        // JavaScript must be on for the javascript: URLs used here and for the "android"
        // interface.
        webSettings.javaScriptEnabled = true;
        webSettings.javaScriptCanOpenWindowsAutomatically = true;
        val webClient: WebViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures count, and only on API 23 and above, where
                // isForMainFrame exists. ERROR_UNKNOWN is ignored. Any other error shows the error
                // panel, hides the WebView and clears its history so back cannot return to the
                // failed page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request?.isForMainFrame == true) {
                    when (error?.errorCode) {
                        ERROR_UNKNOWN -> {
                            return
                        }
                        else -> {
                            binding.llNetError.visibility = View.VISIBLE
                            binding.webContent.visibility = View.GONE
                            binding.webContent.clearHistory()
                            checkTheBtn()
                        }
                    }
                }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // This overload carries no request, so every error except ERROR_UNKNOWN switches
                // to the error panel with the same steps as the request-based overload.
                when (errorCode) {
                    ERROR_UNKNOWN -> {
                        return
                    }
                    else -> {
                        binding.llNetError.visibility = View.VISIBLE
                        binding.webContent.visibility = View.GONE
                        binding.webContent.clearHistory()
                        checkTheBtn()
                    }
                }
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                setTextDisable()
                checkTheBtn()
                // Outside typeR, a URL whose text contains "http" is loaded by the view itself.
                // With a "?" and no "uuid", it gets "&uuid=…&uuid_app=…" appended. With a "?" and
                // a "uuid", it loads unchanged. Without a "?", it gets "?uuid=…&uuid_app=…". For
                // example, "page?b=1" becomes "page?b=1&uuid=U&uuid_app=U_A_1", while a URL that
                // already carries uuid is not given a second one.
                if (!ConfigUtil.typeR) {
                    // http links get the uuid parameters appended unless already present
                    if (request!!.url.toString().contains("http") ) {
                        if (request.url.toString().contains("?")) {
                            if (!request.url.toString().contains("uuid")) {
                                view?.loadUrl(request.url.toString() + "&uuid=" + uuid + "&uuid_app=" + uuidApp)
                            } else {
                                view?.loadUrl(request.url.toString())
                            }
                        } else {
                            view?.loadUrl(request.url.toString() + "?uuid=" + uuid + "&uuid_app=" + uuidApp)
                        }
                    }
                } else {
                    view?.loadUrl(request!!.url.toString())
                }
                // Returning true stops the WebView from loading the original request, because the
                // loadUrl above already did. In non-typeR mode, a URL without "http" returns false
                // and the WebView handles it itself.
                return ConfigUtil.typeR || request!!.url.toString().contains("http")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                setTextDisable()
                // While the error panel is showing, each finished page calls processHTML on the
                // "android" interface with a fixed argument.
                if (binding.llNetError.visibility == View.VISIBLE) {
                    view!!.loadUrl("javascript:android.processHTML('7801');")
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                setTextDisable()
                checkTheBtn()
            }

        }
        val chromeClient: WebChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // The native dialog replaces the WebView's default one, and returning true tells
                // the WebView that the alert is handled. Because the dialog cannot be cancelled,
                // the page's alert is released only through confirm.
                AlertDialog.Builder(this@MainActivity)
                    .setMessage(message)
                    .setPositiveButton("확인") { dialog, which ->
                        if (result != null) {
                            result.confirm()
                        }
                    }
                    .setCancelable(false).create().show()
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                setTextDisable()
                // Below 100 the loading overlay and the bar are shown; at 100 they are hidden.
                // Each one is driven only when its own config flag is enabled.
                if (ConfigUtil.processBarEnable) {
                    binding.progressBar.setProgress(newProgress);
                }
                if (newProgress == 100) {
                    if (ConfigUtil.loadingEnabled) {
                        binding.rlvLoading.visibility = View.GONE
                    }
                    if (ConfigUtil.processBarEnable) {
                        binding.progressBar.visibility = View.GONE
                    }
                } else {
                    if (ConfigUtil.loadingEnabled) {
                        binding.rlvLoading.visibility = View.VISIBLE
                    }
                    if (ConfigUtil.processBarEnable) {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                }
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // The two buttons map to cancel and confirm, so the page's confirm() receives
                // false or true. Returning true suppresses the default dialog.
                AlertDialog.Builder(this@MainActivity)
                    .setNegativeButton("취소") { dialog, which ->
                        if (result != null) {
                            result.cancel()
                        }
                    }
                    .setMessage(message).setCancelable(false)
                    .setPositiveButton("확인") { dialog, which ->
                        if (result != null) {
                            result.confirm()
                        }
                    }.create().show()

                return true
            }
        }
        binding.webContent.webChromeClient = chromeClient
        binding.webContent.webViewClient = webClient
        // Registered under the name "android", which matches the android.processHTML call above.
        // This happens before the first loadUrl, so the first page already has the interface.
        binding.webContent.addJavascriptInterface(JSInterFace(this@MainActivity), "android")
        binding.webContent.isVerticalScrollBarEnabled = ConfigUtil.verticalScrollEnable;
        if (ConfigUtil.typeR) {
            binding.webContent.loadUrl(ConfigUtil.urlR)
        } else {
            // urlB always gets a "?" here, so the uuid parameters start a new query string.
            binding.webContent.loadUrl(ConfigUtil.urlB + "?uuid=" + uuid + "&uuid_app=" + uuidApp)
        }
    }

    fun initListener() {
        // Each icon's touch listener follows one pattern: it calls performClick on every event,
        // dims the icon to 0.2 on DOWN, and on UP restores full alpha and runs the action.
        // Returning true consumes the whole gesture. No bounds check is made, so the action fires
        // on UP even if the finger moved off the icon.
        binding.inBottom.ivGo.setOnTouchListener { v, event ->
            binding.inBottom.ivGo.performClick()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Forward and back dim only when their navigation is possible, so a greyed-out
                    // icon gives no press feedback.
                    if (isCanForward) {
                        binding.inBottom.ivGo.alpha = 0.2f
                    }
                }
                MotionEvent.ACTION_UP -> {
                    binding.inBottom.ivGo.alpha = 1f
                    webViewForward()
                }
                else -> {
                }
            }
            true
        }
        binding.inBottom.ivBefore.setOnTouchListener { v, event ->
            binding.inBottom.ivBefore.performClick()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (isCanBack) {
                        binding.inBottom.ivBefore.alpha = 0.2f
                    }
                }
                MotionEvent.ACTION_UP -> {
                    binding.inBottom.ivBefore.alpha = 1f
                    webViewBack()
                }
                else -> {
                }
            }
            true
        }
        // swallows clicks while the loading overlay is shown
        binding.rlvLoading.setOnClickListener { }
        binding.inBottom.ivIndex.setOnTouchListener { v, event ->
            binding.inBottom.ivIndex.performClick()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.inBottom.ivIndex.alpha = 0.2f
                }
                MotionEvent.ACTION_UP -> {
                    binding.inBottom.ivIndex.alpha = 1f
                    webViewIndex()
                }
                else -> {
                }
            }
            true
        }
        binding.inMore.ivRemove.setOnTouchListener { v, event ->
            binding.inMore.ivRemove.performClick()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.inMore.ivRemove.alpha = 0.2f
                }
                MotionEvent.ACTION_UP -> {
                    binding.inMore.ivRemove.alpha = 1f
                    clearMyCache()
                }
                else -> {
                }
            }
            true
        }
        binding.inMore.ivSetting.setOnTouchListener { v, event ->
            binding.inMore.ivSetting.performClick()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.inMore.ivSetting.alpha = 0.2f
                }
                MotionEvent.ACTION_UP -> {
                    binding.inMore.ivSetting.alpha = 1f
                    gotoSetting()
                }
                else -> {
                }
            }
            true
        }

        binding.inBottom.ivRetry.setOnTouchListener { v, event ->
            binding.inBottom.ivRetry.performClick()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.inBottom.ivRetry.alpha = 0.2f
                }
                MotionEvent.ACTION_UP -> {
                    binding.inBottom.ivRetry.alpha = 1f
                    webViewRefresh()
                }
                else -> {
                }
            }
            true
        }
        binding.inBottom.ivMore.setOnTouchListener { v, event ->
            binding.inBottom.ivMore.performClick()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.inBottom.ivMore.alpha = 0.2f
                }
                MotionEvent.ACTION_UP -> {
                    binding.inBottom.ivMore.alpha = 1f
                    // Toggles the more panel, which holds the remove and setting icons.
                    if (binding.inMore.root.visibility == View.VISIBLE) {
                        binding.inMore.root.visibility = View.GONE
                    } else {
                        binding.inMore.root.visibility = View.VISIBLE
                    }
                }
                else -> {
                }
            }
            true
        }
        // The error panel's retry button shares the retry icon's logic, so it loads the start page
        // while that panel is visible.
        binding.btnRetry.setOnClickListener {
            webViewRefresh()
        }
    }

    private fun gotoSetting() {
        // The panel is hidden first, so it is closed when the user returns from ConfigActivity.
        binding.inMore.root.visibility = View.GONE
        startActivity(Intent(this@MainActivity, ConfigActivity::class.java))
    }

    private fun webViewBack() {
        // The first call refreshes isCanBack from the live history before it is tested. The second
        // call recolours the icons after the navigation.
        checkTheBtn()
        if (isCanBack) {
            binding.webContent.goBack()
            checkTheBtn()
        }
    }

    private fun webViewForward() {
        checkTheBtn()
        if (isCanForward) {
            binding.webContent.goForward()
            checkTheBtn()
        }
    }

    private fun webViewIndex() {
        checkTheBtn()
        // Builds the same start URL as initWebkit, with the same uuid values.
        if (ConfigUtil.typeR) {
            binding.webContent.loadUrl(ConfigUtil.urlR)
        } else {
            binding.webContent.loadUrl(ConfigUtil.urlB + "?uuid=" + uuid + "&uuid_app=" + uuidApp)
        }
        checkTheBtn()
    }

    private fun webViewRefresh() {
        checkTheBtn()
        // While the error panel is showing, the history has been cleared by the error handlers, so
        // the start page is loaded instead of reloading.
        if (binding.llNetError.visibility == View.VISIBLE) {
            webViewIndex()
        } else {
            binding.webContent.reload()
        }
        checkTheBtn()
    }

    private fun clearMyCache() {
        // Deletes two named app databases and the WebView cache, including disk files. Any
        // exception is ignored, and finally always shows the success toast and closes the more
        // panel.
        try {
            deleteDatabase("webviewCache.db")
            deleteDatabase("webview.db")
            binding.webContent.clearCache(true)
        } catch (e: Exception) {
        } finally {
            ToastUtil.show("성공적으로 삭제됨")
            binding.inMore.root.visibility = View.GONE
        }
    }

    /**
     * Called from the WebView callbacks and around every navigation action, so the icon colours
     * follow the current history. It branches on night mode the same way as initView.
     */
    fun checkTheBtn() {
        isCanForward = binding.webContent.canGoForward()
        isCanBack = binding.webContent.canGoBack()
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {//夜间
                dealColor(ConfigUtil.tinColorDark, true);
            }
            Configuration.UI_MODE_NIGHT_NO -> {//白天
                dealColor(ConfigUtil.tinColor, false);
            }
        }
    }
}
