/*
 * Claims the close-popup command and runs the injected no-argument action; the base class then
 * runs any redirect or callback step.
 */
package app.bridge.scheme

import android.net.Uri
import android.webkit.WebView
import app.bridge.action.BridgeCommand

class CloseSmartScanSchemeHandler(
    private val action: () -> Unit
) : SchemeHandler() {

    override fun handleUri(webView: WebView, uri: Uri): Boolean {

        if (uri.authority == BridgeCommand.CLOSE_TO_SMARTSCAN_POPUP.wireName) {
            action()

            return true
        }
        return false
    }
}
