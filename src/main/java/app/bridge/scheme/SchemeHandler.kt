/*
 * Base class for the bridge handlers: process accepts only URIs with the app's custom scheme
 * prefix, parses them, and lets the subclass's handleUri decide by authority. When a subclass
 * claims the URI, the optional redirectUrl and callbackFunc query parameters are then acted on, in
 * that order, after the command itself.
 */
package app.bridge.scheme

import android.net.Uri
import android.webkit.WebView
import com.jalnevan.tonymolyapp.ui.home.scheme.ISchemeAction

abstract class SchemeHandler : ISchemeAction {

    override fun process(webView: WebView, uriString: String): Boolean {

        if (uriString.startsWith("tonystreet://")) {

            val uri = Uri.parse(uriString)
            val result = handleUri(webView, uri)

            // The follow-up steps run only for claimed URIs; a false result leaves the URI to
            // whoever called process.
            if (result) handleCallbacks(webView, uri)

            return result
        }

        return false
    }

    private fun handleCallbacks(view: WebView, uri: Uri) {

        // Bridge action 처리완료 후 이동할 url 을 호출한다.
        val redirectUrl = uri.getQueryParameter("redirectUrl")
        if (redirectUrl != null) {
            loadRedirectUrl(view = view, redirectUrl = redirectUrl)
        }

        // Bridge action 처리완료 후 callback 함수를 호출한다.
        val callbackFunc = uri.getQueryParameter("callbackFunc")
        if (callbackFunc != null) {
            // The callback takes no arguments, so callbackFunc=done becomes done(); it is issued
            // after any redirect load has started.
            evaluateScript(view = view, script = "$callbackFunc();")
        }
    }

    private fun evaluateScript(view: WebView, script: String) {
        view.evaluateJavascript(script, null)
    }

    private fun loadRedirectUrl(view: WebView, redirectUrl: String) {
      view.loadUrl(redirectUrl)
    }

    /**
     * returns true if current handler deal with the uri.
     */
    abstract fun handleUri(webView: WebView, uri: Uri): Boolean
}
