/*
 * Reports the push setting to the page: the injected action supplies the flag, and the handler
 * passes it to the JavaScript function named in callbackResult.
 */
package app.bridge.scheme

import android.net.Uri
import android.webkit.WebView
import app.bridge.action.BridgeCommand

class IsPushEnabledSchemeHandler(
    private val action: () -> Boolean
) : SchemeHandler() {

    override fun handleUri(webView: WebView, uri: Uri): Boolean {

        if (uri.authority == BridgeCommand.IS_PUSH_ENABLED.wireName) {
            val callbackResult = uri.getQueryParameter("callbackResult") ?: ""
            val pushEnabled = action()

            // Kotlin prints the Boolean as true or false, so callbackResult=cb evaluates cb(true);
            webView.evaluateJavascript("$callbackResult(${pushEnabled});", null)

            return true
        }
        return false
    }
}
