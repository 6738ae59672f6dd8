/*
 * Passes the page's isEnable query flag to the injected action as a Boolean.
 */
package app.bridge.scheme

import android.net.Uri
import android.webkit.WebView
import app.bridge.action.BridgeCommand

class SetEnablePushSchemeHandler(
    private val action: (Boolean) -> Unit
) : SchemeHandler() {

    override fun handleUri(webView: WebView, uri: Uri): Boolean {

        if (uri.authority == BridgeCommand.SET_ENABLE_PUSH.wireName) {

            // A missing parameter becomes empty, which toBoolean reads as false, so the action
            // runs with false instead of being skipped.
            val isEnable = uri.getQueryParameter("isEnable") ?: ""
            action(isEnable.toBoolean())
            return true
        }
        return false
    }
}
