/*
 * Dismisses the popup dialog when the page inside it calls window.close, ignores a client that
 * never received a dialog, and then passes the close on to the base client.
 */
package app.webview

import com.jalnevan.tonymolyapp.ui.home.webview.ChromeClientEventHandler
import android.app.Activity
import android.webkit.WebView

class ClosablePopupChromeClient(
    activity: Activity,
    parentWebView: WebView,
    eventHandler: ChromeClientEventHandler
) : PopupChromeClient(activity, parentWebView, eventHandler) {

    override fun onCloseWindow(window: WebView?) {
        try {
            dialog.dismiss()
        } catch (e: UninitializedPropertyAccessException) {
            // no popup dialog was handed to this client
        }
        super.onCloseWindow(window)
    }
}
