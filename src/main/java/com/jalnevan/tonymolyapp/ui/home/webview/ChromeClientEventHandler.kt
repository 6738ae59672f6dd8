/*
 * Lets another object take over WebChromeClient's file-chooser callback; the parameters and the
 * Boolean return mirror that platform method.
 */
package com.jalnevan.tonymolyapp.ui.home.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

interface ChromeClientEventHandler {
    fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean
}
