/*
 * Forwards the link query parameter from the share command to the injected action.
 */
package app.bridge.scheme

import android.net.Uri
import android.webkit.WebView
import app.bridge.action.BridgeCommand

class ShareToSchemeHandler(
    private val action: (String) -> Unit
) : SchemeHandler() {

    override fun handleUri(webView: WebView, uri: Uri): Boolean {

        if (uri.authority == BridgeCommand.SHARE_TO.wireName) {

            // An absent link is passed on as an empty string; the action is still called.
            val link = uri.getQueryParameter("link") ?: ""
            action(link)
            return true
        }
        return false
    }
}
