package com.calravel.pma.feature.main.ui.webview

import android.os.Handler
import android.os.Looper

/** JavaScript interface for use in [android.webkit.WebView]'s javascript.  */
internal abstract class JsInterface {

    /**
     * Methods annotated with JavascriptInterface are invoked on a WebView background thread, so
     * work is posted to the main looper.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    protected fun runOnUi(block: () -> Unit) {
        uiHandler.post { block() }
    }
}
