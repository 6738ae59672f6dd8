/*
 * Handles the channel-boot command by reading memberId from the query string and passing it,
 * wrapped in MemberId, to the injected action.
 */
package app.bridge.scheme

import android.net.Uri
import android.webkit.WebView
import app.bridge.action.BridgeCommand
import auth.MemberId

class BootToChannelSchemeHandler(
    private val action: (MemberId) -> Unit
) : SchemeHandler() {

    override fun handleUri(webView: WebView, uri: Uri): Boolean {

        if (uri.authority == BridgeCommand.BOOT_TO_CHANNEL.wireName) {

            // A missing memberId becomes an empty MemberId, and the action still runs.
            val memberId = uri.getQueryParameter("memberId") ?: ""
            action(MemberId(memberId))
            return true
        }
        return false
    }
}
