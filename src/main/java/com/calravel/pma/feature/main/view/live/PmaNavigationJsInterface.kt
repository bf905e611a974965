package com.calravel.pma.feature.main.view.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.calravel.pma.core.navigation.ControlMessage
import com.calravel.pma.core.navigation.ControlMessageHandler
import com.calravel.pma.core.navigation.NavigationUri
import com.calravel.pma.core.navigation.navigate
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * JavascriptInterface object provided to web views to facilitate
 * interactive navigation.
 */
class PmaNavigationJsInterface private constructor(private val context: Context,
                                                   private val eval: (String) -> Unit) {
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Extra keys from the page are ignored. Null or unknown enum values fall back to property
     * defaults instead of failing the decode.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    /**
     * Navigate to a URL path.
     *
     * @param path path to navigate to
     */
    @JavascriptInterface
    fun navigateTo(path: String) {
        // JavascriptInterface methods run on a WebView background thread, not the main thread.
        // Navigation and everything else posted through onUi must therefore hop to the main
        // looper.
        onUi {
            navigate(context, NavigationUri(path))
        }
    }

    /**
     * Receive a control message for the app to handle.
     *
     * @param jsonInput the JSON-encoded control message
     */
    @JavascriptInterface
    fun controlWithJson(jsonInput: String) {
        onUi {
            val message = try {
                jsonInput.toControlMessage()
            } catch (e: SerializationException) {
                Log.w(TAG, "invalid JSON structure", e)
                consoleLog("invalid JSON structure: ${e.message}")
                null
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "invalid JSON syntax", e)
                consoleLog("invalid JSON syntax: ${e.message}")
                null
            }
            if (message != null) {
                ControlMessageHandler.handle(context, message)
            }
        }
    }

    /**
     * Parse the receiver string as a JSON-encoded control message.
     *
     * @return the deserialized message
     * @throws SerializationException if message deserialization fails
     * @throws IllegalArgumentException if invalid JSON was supplied
     */
    internal fun String.toControlMessage(): ControlMessage =
            json.decodeFromString(ControlMessage.serializer(), this)

    /** Call the specified block on the UI thread. */
    private fun onUi(block: () -> Unit) {
        uiHandler.post(block)
    }

    /** Write the specified message into the JS console. */
    private fun consoleLog(message: String) {
        // Never splice the raw message into the script. It can carry quotes or newlines from the
        // parse error, and escaping it keeps the evaluated code a single console.log call.
        eval("console.log(${message.toJsString()})")
    }

    /** Transform the receiver string into a single-quote, escaped JS string literal. */
    private fun String.toJsString() = buildString(length + 2) {
        append('\'')
        for (c in this@toJsString) {
            when {
                c == '\b' -> append("\\b")
                c == '\t' -> append("\\t")
                c == '\n' -> append("\\n")
                c == 12.toChar() -> append("\\f")
                c == '\r' -> append("\\r")
                c == '\'' -> append("\\'")
                c == '\\' -> append("\\\\")
                // U+2028 and U+2029 end a line in older JS parsers, so a literal one would break
                // the single-quoted string.
                c == '\u2028' -> append("\\u2028")
                c == '\u2029' -> append("\\u2029")
                c.code < 32 -> {
                    append("\\u")
                    append(c.code.toString(16).padStart(4, '0'))
                }
                else -> append(c)
            }
        }
        append('\'')
    }

    companion object {
        /** Name of the JS global through which interface object instances can be accessed. */
        const val INTERFACE_NAME = "PmaAndroidNavigation"

        /**
         * This is cut to 23 characters, the Android log tag limit on older releases.
         */
        const val TAG = "PmaNavigationJsInterfac"

        /** Install a new navigation JS interface object in the specified web view. */
        fun installIn(webView: WebView): PmaNavigationJsInterface {
            val jsInterface = PmaNavigationJsInterface(
                context = webView.context,
                eval = { js -> webView.evaluateJavascript(js, null) })
            // The page reaches this object as the JS global named INTERFACE_NAME.
            webView.addJavascriptInterface(jsInterface, INTERFACE_NAME)
            return jsInterface
        }
    }
}
