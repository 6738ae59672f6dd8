/*
 * Answers the version command by calling the page's JavaScript function named in callbackResult
 * with a fixed version string.
 */
package app.bridge.scheme

import android.net.Uri
import android.webkit.WebView
import app.bridge.action.BridgeCommand

class GetAppVersionSchemeHandler : SchemeHandler() {

    override fun handleUri(webView: WebView, uri: Uri): Boolean {

        if (uri.authority == BridgeCommand.GET_APP_VERSION.wireName) {
            val callbackResult = uri.getQueryParameter("callbackResult") ?: ""
            // The query value becomes the function name; for example, callbackResult=onVer
            // evaluates onVer('1.1.27');
            webView.evaluateJavascript("$callbackResult('1.1.27');", null)
            return true
        }
        return false
    }
}
