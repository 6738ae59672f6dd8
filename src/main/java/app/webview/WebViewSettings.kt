/*
 * Holds WebView setup presets: one for a popup's content view, one for a view that may open
 * windows itself, and a user agent tag step. configureWebView turns multiple-window support off,
 * while configurePopupWebView turns it on so that onCreateWindow gets called.
 * appendUserAgentSuffix can run repeatedly on one view without stacking the tag.
 */
package app.webview

import logging.Logger
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

object WebViewSettings {

    // Scales the page so that a 360 px wide layout fills the display width
    private fun computeInitialScale(webView: WebView): Int {
        // Example: a display 1080 px wide gives 1080 / 360 = 3.0, times 100 = 300, so the page
        // starts at 300 percent; at 720 px the scale is 200.
        val display = (webView.context.getSystemService("window") as WindowManager).defaultDisplay
        return ((display.width.toFloat() / 360.0f) * 100.0).toInt()
    }

    fun configureWebView(webView: WebView) {
        webView.setFitsSystemWindows(true)
        webView.settings.setJavaScriptEnabled(true)
        webView.settings.setDomStorageEnabled(true)
        // With multiple windows off, window.open in this view never reaches onCreateWindow, so a
        // page here cannot open a further popup dialog.
        webView.settings.setSupportMultipleWindows(false)
        webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        webView.setScrollbarFadingEnabled(true)
        webView.setHorizontalScrollBarEnabled(true)
        webView.setVerticalScrollBarEnabled(true)
        webView.settings.setUseWideViewPort(true)
        webView.settings.setLoadWithOverviewMode(true)
        webView.settings.setDisplayZoomControls(false)
        webView.settings.setBuiltInZoomControls(true)
        webView.settings.setSupportZoom(true)
        webView.settings.setPluginState(WebSettings.PluginState.ON)
        webView.settings.setAllowFileAccess(true)
        webView.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        // Mixed content is refused, so an HTTPS page does not load HTTP subresources.
        webView.settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        webView.settings.setDatabaseEnabled(true)
        webView.settings.setDomStorageEnabled(true)
        webView.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
    }

    fun configurePopupWebView(webView: WebView) {
        val settings = webView.settings
        settings.setJavaScriptEnabled(true)
        WebView.setWebContentsDebuggingEnabled(false)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.setPadding(0, 0, 0, 0)
        // The starting zoom comes from computeInitialScale, and, unlike in configureWebView, wide
        // viewport and overview mode are both turned off below.
        webView.setInitialScale(computeInitialScale(webView))
        settings.setDomStorageEnabled(true)
        settings.setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false)
        settings.setSupportZoom(true)
        // Unlike configureWebView, this lets window.open request a new window.
        settings.setSupportMultipleWindows(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setBlockNetworkImage(false)
        settings.setLoadsImagesAutomatically(true)
        settings.setEnableSmoothTransition(true)
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.setUseWideViewPort(false)
        settings.setLoadWithOverviewMode(false)
        settings.setAllowContentAccess(true)
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.setDatabaseEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)
        settings.setSafeBrowsingEnabled(false)
        webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true)

        val cookieManager = CookieManager.getInstance()
        // setAcceptCookie acts on the process-wide CookieManager, so it covers other WebViews too,
        // while the third-party setting applies only to this view.
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }
    }

    // Makes sure the app suffix appears exactly once at the end of the user agent
    fun appendUserAgentSuffix(webView: WebView) {
        val userAgent = webView.settings.userAgentString
        // replace removes every copy of the tag wherever it appears; for example "A TAG B" becomes
        // "A B" and then "A B TAG", so calling this again changes nothing.
        val userAgentWithoutSuffix = if (userAgent!!.contains(" SHOPAPP-APP_VERSION03")) {
            userAgent.replace(" SHOPAPP-APP_VERSION03", "")
        } else {
            userAgent
        }

        // This first log line shows the agent as it was read, before the tag is removed.
        Logger.log("AGENT", "delete is $userAgent")
        webView.settings.setUserAgentString(userAgentWithoutSuffix + " SHOPAPP-APP_VERSION03")
        Logger.log("AGENT", "agent is ${webView.settings.userAgentString}")
    }
}
