/*
 * Tests the home web view's setup and the behaviour its clients add: routing non-web URLs to other
 * apps, certificate errors, downloads, JavaScript dialogs and pop-up windows. Most tests start the
 * app, call the client methods directly on the home web view, then check dialogs, toasts or
 * started activities through Robolectric shadows.
 */
package com.jalnevan.tonymolyapp

import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import standin.host.Host
import android.app.Dialog
import android.webkit.WebView
import app.webview.AppWebViewClient
import app.webview.ClosablePopupChromeClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HomeTest : AppRun() {
    private val web get() = view<WebView>(R.id.web_view)

    private fun open(url: String) = web.webViewClient.shouldOverrideUrlLoading(web, Host.request(url))

    @Test
    fun loadsTheShopPageInAConfiguredWebView() {
        start()
        // The home page is the server's root, with JavaScript on and a suffix added to the user
        // agent.
        assertEquals(server.base + "/", web.url)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(web.settings.userAgentString.endsWith(" SHOPAPP-APP_VERSION03"))
        assertTrue(web.webViewClient is AppWebViewClient)
        // Pages may never load insecure resources from a secure origin.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
    }

    @Test
    fun routesIntentAndTelUrlsToOtherApps() {
        start()
        val fallback = server.base + "/pay"
        // An intent URL naming a package, the paykit scheme and a fallback page.
        val url = "intent://pay#Intent;scheme=paykit;package=com.example.pay;S.browser_fallback_url=${Uri.encode(fallback)};end"
        assertTrue(open(url))
        // No app resolves the intent yet, so the fallback opens inside the web view.
        assertEquals(fallback, shadowOf(web).lastLoadedUrl)
        val app = ResolveInfo().apply { activityInfo = ActivityInfo().apply {
            packageName = "com.example.pay"; name = "Pay"; applicationInfo = ApplicationInfo().apply { packageName = "com.example.pay" }
        } }
        // Registers an app for this intent as parsed, made browsable and without a component, so
        // the same URL now resolves.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent.parseUri(url, Intent.URI_INTENT_SCHEME).setComponent(null).addCategory(Intent.CATEGORY_BROWSABLE), app)
        assertTrue(open(url))
        val pay = shadowOf(activity).nextStartedActivity
        assertEquals("com.example.pay", pay.`package`)
        assertEquals(Uri.parse("paykit://pay"), pay.data)
        assertTrue(open("tel:15880000"))
        val dial = shadowOf(activity).nextStartedActivity
        // tel: opens the dialler with the number rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:15880000", dial.dataString)
    }

    @Test
    fun linksThatNoAppTakesStayOnThePageAndTelOnlyDials() {
        start()
        val client = web.webViewClient
        // The String overload routes tel: the same way.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:15880000"))
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        // From here on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, as on a device.
        shadowOf(activity.application).checkActivities(true)
        // An intent URL with neither a fallback nor an app is still consumed.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent:#Intent;scheme=paykit;end"))
        // market: with no app returns false, so the web view would load it itself, and nothing
        // starts.
        assertFalse(open("market://details?id=com.example.pay"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun untrustedCertificateIsNeverProceeded() {
        start()
        var answer = ""
        val handler = object : SslErrorHandler() {
            override fun proceed() { answer = "proceed" }
            override fun cancel() { answer = "cancel" }
        }
        web.webViewClient.onReceivedSslError(web, handler, null)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The certificate dialog hides its proceed button, and its negative button cancels.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).visibility)
        click(dialog, DialogInterface.BUTTON_NEGATIVE)
        assertEquals("cancel", answer)
    }

    @Test
    fun downloadGoesToTheDownloadManagerAndAnUnusableOneIsTold() {
        start()
        val listener = shadowOf(web).downloadListener
        // An http download goes to the DownloadManager as one request.
        listener.onDownloadStart(server.base + "/media/splash.png", "UA", "attachment; filename=a.png", "image/png", 10)
        val manager = activity.getSystemService(DownloadManager::class.java)
        assertEquals(1, shadowOf(manager).requestCount)
        // DownloadManager takes only http and https, so a blob: URL gets a toast only and the
        // count stays at 1.
        listener.onDownloadStart("blob:" + server.base + "/1", "UA", null, "image/png", 10)
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(1, shadowOf(manager).requestCount)
    }

    @Test
    fun jsConfirmAsksAndAnswersThePage() {
        start()
        val result = JsResult(null)
        // True tells the web view that the app shows its own dialog and answers later.
        assertTrue(web.webChromeClient!!.onJsConfirm(web, web.url, "Empty the cart?", result))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Empty the cart?", shadowOf(dialog).message)
        click(dialog, DialogInterface.BUTTON_NEGATIVE)
        // The negative button cancels the page's confirm.
        assertTrue(shadowOf(result).wasCancelled())
    }

    private fun openPopup(): Pair<Dialog, WebView> {
        start()
        val transport = web.WebViewTransport()
        var delivered = false
        // The transport travels in a message whose handler records delivery. The client must put
        // the popup view on it and send it.
        val msg = Handler(Looper.getMainLooper()) { delivered = true; true }.obtainMessage(0, transport)
        assertTrue(web.webChromeClient!!.onCreateWindow(web, false, true, msg))
        // Idling lets the dialog show and the message arrive.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        val popup = dialog.findViewById<WebView>(R.id.popup_web_view)
        assertTrue(dialog.isShowing && delivered)
        assertSame(popup, transport.webView)
        return dialog to popup
    }

    @Test
    fun popupWindowOpensInItsDialogAndBackClosesIt() {
        val (dialog, popup) = openPopup()
        // The popup gets the app's web view client and a chrome client that can close it.
        assertTrue(popup.webViewClient is AppWebViewClient && popup.webChromeClient is ClosablePopupChromeClient)
        // Back closes the dialog and asks the page to close itself through window.close.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(dialog.isShowing)
        assertEquals("javascript:window.close();", shadowOf(popup).lastLoadedUrl)
    }

    @Test
    fun popupPagesWindowCloseClosesTheDialog() {
        val (dialog, popup) = openPopup()
        // A page that closes its own window closes the dialog as well.
        popup.webChromeClient!!.onCloseWindow(popup)
        assertFalse(dialog.isShowing)
    }
}
