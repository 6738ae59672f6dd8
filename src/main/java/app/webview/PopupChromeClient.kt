/*
 * Runs popup windows for a WebView. When a page calls window.open, onCreateWindow builds a
 * full-screen dialog with a fresh WebView, attaches a ClosablePopupChromeClient that shares the
 * same dialog, and returns the view to the opener through the creation message. Back presses, the
 * toolbar back button and a refused window.close all step back through history first, and
 * otherwise close the window. JavaScript alerts, confirms and prompts, and geolocation and media
 * permission requests, are answered through non-cancelable alert dialogs, and file choosing goes
 * to the event handler. Only initPopupDialog sets the webView and dialog fields, so every method
 * that reads them expects a popup to be open already.
 */
package app.webview

import com.jalnevan.tonymolyapp.R
import logging.Logger
import com.jalnevan.tonymolyapp.ui.MainActivity
import com.jalnevan.tonymolyapp.ui.home.webview.ChromeClientEventHandler
import app.logging.AppLogger
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import android.net.Uri

open class PopupChromeClient(
    private val activity: Activity,
    private val parentWebView: WebView,
    private val eventHandler: ChromeClientEventHandler
) : WebChromeClient(), View.OnClickListener {

    /**
     * The WebView inside the current popup dialog, replaced on each initPopupDialog call; reading
     * it before the first call throws.
     */
    lateinit var webView: WebView

    /**
     * The popup dialog, which ClosablePopupChromeClient receives from initPopupDialog so that
     * window.close in the popup can dismiss it.
     */
    lateinit var dialog: Dialog

    private fun handleBackKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back key with no event, or a key release, is not consumed, and only the press
            // moves history, so one tap acts only once.
            val key = keyEvent ?: return false
            if (key.action != KeyEvent.ACTION_DOWN) {
                return false
            }

            // If there is history, back moves the popup page back; on the first page it asks the
            // page to close and also dismisses the dialog directly.
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                webView.loadUrl("javascript:window.close();")
                dialog.dismiss()
            }
            return true
        }
        return false
    }

    private fun confirmAlert(result: JsResult, dialog: DialogInterface, which: Int) {
        result.confirm()
    }

    private fun confirmJsConfirm(result: JsResult?, dialog: DialogInterface, which: Int) {
        result?.confirm()
    }

    private fun cancelJsConfirm(result: JsResult?, dialog: DialogInterface, which: Int) {
        result?.cancel()
    }

    private fun confirmJsPrompt(result: JsPromptResult?, input: EditText, dialog: DialogInterface, which: Int) {
        result?.confirm(input.text.toString())
    }

    private fun cancelJsPrompt(result: JsPromptResult?, dialog: DialogInterface, which: Int) {
        result?.cancel()
    }

    fun initPopupDialog(view: WebView, msg: Message) {
        Logger.log("PopupChromeClient", "initdialog")

        // Every window.open makes a new dialog and WebView, and any earlier values in the fields
        // are overwritten.
        dialog = Dialog(activity, R.style.FullScreenDialog)
        val params = dialog.window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window?.attributes = params

        dialog.setContentView(R.layout.dialog_popup)
        webView = dialog.findViewById(R.id.popup_web_view)

        WebViewSettings.configureWebView(webView)
        // The popup's toolbar becomes the shared toolbar that onClick shows or hides.
        MainActivity.toolbar = dialog.findViewById<Toolbar>(R.id.popup_toolbar)

        val imageButton = dialog.findViewById<ImageButton>(R.id.back_button)
        imageButton.setOnClickListener(this)

        dialog.create()
        dialog.show()
        dialog.setOnKeyListener { dialogInterface, keyCode, keyEvent ->
            handleBackKey(dialogInterface, keyCode, keyEvent)
        }

        // The popup gets its own clients, and its chrome client receives this dialog so that its
        // onCloseWindow can dismiss it.
        webView.webViewClient = AppWebViewClient(activity, emptyList())
        webView.webChromeClient = ClosablePopupChromeClient(activity, parentWebView, eventHandler).also { it.dialog = dialog }

        // Hand the new popup WebView back to the page that called window.open
        val transport = msg.obj as WebView.WebViewTransport
        // Setting the WebView on the transport and then sending the message completes window.open;
        // without sendToTarget the opener never gets the new window.
        transport.setWebView(webView)
        msg.sendToTarget()

        WebViewSettings.appendUserAgentSuffix(webView)
    }

    override fun onClick(v: View) {
        // Only the back button moves history, but every click still updates toolbar visibility and
        // hides the keyboard.
        if (v.id == R.id.back_button) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                webView.loadUrl("javascript:window.close();")
            }
        }

        val url = webView.url
        val toolbar = MainActivity.toolbar
        if (toolbar != null) {
            // The toolbar is hidden while the popup shows a page whose address contains the shop
            // address checked here, and shown for any other page.
            if (!url!!.contains("https://shop.example")) {
                toolbar.visibility = View.VISIBLE
            } else {
                toolbar.visibility = View.GONE
            }
        }

        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding the soft keyboard with the clicked view's window token stops it from staying over
        // the popup after a click.
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        if (consoleMessage != null) {
            val formattedMessage = "${consoleMessage.message()}\n${consoleMessage.messageLevel()}\n${consoleMessage.sourceId()}"
            AppLogger.log(formattedMessage)

            // A script tried to close a window it did not open: navigate back instead
            if (consoleMessage.message() == "Scripts may close only the windows that were opened by them.") {
                try {
                    if (webView.canGoBack()) {
                        // Going back with cache preferred avoids reloading the earlier page from
                        // the network.
                        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                        webView.goBack()
                    } else {
                        webView.loadUrl("javascript:window.close();")
                    }
                } catch (e: Exception) {
                    // Reached when reading webView fails, for example when this client has not
                    // opened a popup yet, so the parent WebView goes back or closes instead.
                    if (parentWebView.canGoBack()) {
                        parentWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                        parentWebView.goBack()
                    } else {
                        parentWebView.loadUrl("javascript:window.close();")
                    }
                }
            }
        }
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, msg: Message): Boolean {
        initPopupDialog(view, msg)
        // Returning true tells WebView that the new window is being created; initPopupDialog has
        // already sent the message with the new view.
        return true
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        Logger.debug("onGeolocationPermissionsShowPrompt", "onGeolocationPermissionsShowPrompt()")
        if (callback == null) {
            return
        }
        // The dialog cannot be dismissed without pressing a button, so the callback is always
        // answered; the final false means the choice is not remembered for the origin.
        AlertDialog.Builder(activity, R.style.AppAlertDialog)
            .setMessage("$origin\n${android.Manifest.permission.ACCESS_FINE_LOCATION}")
            .setPositiveButton(android.R.string.ok) { _, _ ->
                callback.invoke(origin, true, false)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                callback.invoke(origin, false, false)
            }
            .setCancelable(false)
            .create()
            .show()
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        Logger.log("Popup", "url $url message $message")
        // Returning true means the app shows the dialog itself, and the script stays blocked until
        // confirm is called, which the non-cancelable dialog ensures.
        AlertDialog.Builder(view.context, R.style.AppAlertDialog)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                confirmAlert(result, dialog, which)
            }
            .setCancelable(false)
            .create()
            .show()
        return true
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        Logger.log("Popup", "url $url message $message")
        // Built on the activity rather than the calling view: OK confirms the script's confirm and
        // Cancel cancels it.
        AlertDialog.Builder(activity, R.style.AppAlertDialog)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                confirmJsConfirm(result, dialog, which)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which ->
                cancelJsConfirm(result, dialog, which)
            }
            .setCancelable(false)
            .create()
            .show()
        return true
    }

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        // The input starts with the page's default value, and on OK its current text is returned
        // to the script.
        val input = EditText(activity).apply { setText(defaultValue) }
        AlertDialog.Builder(activity, R.style.AppAlertDialog)
            .setMessage(message)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                confirmJsPrompt(result, input, dialog, which)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which ->
                cancelJsPrompt(result, dialog, which)
            }
            .setCancelable(false)
            .create()
            .show()
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request == null) {
            return
        }
        // The dialog lists the origin and every requested resource, and OK grants all of them at
        // once, with no partial grant.
        AlertDialog.Builder(activity, R.style.AppAlertDialog)
            .setMessage("${request.origin}\n${request.resources.joinToString("\n")}")
            .setPositiveButton(android.R.string.ok) { _, _ ->
                request.grant(request.resources)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                request.deny()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        Logger.log("MainActivity", "5.0+")
        // The event handler decides whether a chooser is shown, and its return value goes to
        // WebView unchanged.
        return eventHandler.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }
}
