/*
 * Handles the user-info command by wrapping the loginId query parameter in a LoginId and passing
 * it to the injected action.
 */
package app.bridge.scheme

import android.net.Uri
import android.webkit.WebView
import app.bridge.action.BridgeCommand
import auth.LoginId

class UpdateUserInfoSchemeHandler(
    private val action: (LoginId) -> Unit
) : SchemeHandler() {

    override fun handleUri(webView: WebView, uri: Uri): Boolean {

        if (uri.authority == BridgeCommand.UPDATE_USER_INFO.wireName) {

            // A missing loginId yields an empty LoginId, and the action still runs.
            val loginId = uri.getQueryParameter("loginId") ?: ""
            action(LoginId(loginId))
            return true
        }
        return false
    }
}
