/*
 * Receives calls from page scripts on a WebView thread and posts the one action it takes, putting
 * the web view back over the error panel, to the UI thread.
 */
package com.ralvatia.sport.util

import android.view.View
import android.webkit.JavascriptInterface
import com.ralvatia.sport.activity.MainActivity

/**
 * The "android" object that the page calls.
 */
class JSInterFace(val activity: MainActivity) {
    // "7801" is sent when a page finishes while the error panel shows: the page loaded again.
    @JavascriptInterface
    fun processHTML(html: String) {
        // Any other value is ignored.
        if (html == "7801") {
            activity.runOnUiThread {
                activity.binding.llNetError.visibility = View.GONE
                activity.binding.webContent.visibility = View.VISIBLE
            }
        }
    }
}
