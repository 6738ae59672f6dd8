/*
 * Claims every URI that carries the custom scheme prefix, so process also runs the redirect and
 * callback steps for commands no other handler recognises.
 */
package app.bridge.scheme

import android.net.Uri
import android.webkit.WebView

class ConsumeAllSchemeHandler : SchemeHandler() {

    override fun handleUri(webView: WebView, uri: Uri): Boolean {
        // Note: 이전에 처리되지 않은 모든 scheme 이 attach 되었는지 확인 필요
        // 예를 들어, 앱이 알지 못하는 bridge action scheme 인 경우 모두 consume 되는 경우가 있을 것임.
        return true
    }
}
