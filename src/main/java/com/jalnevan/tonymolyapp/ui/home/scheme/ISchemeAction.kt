/*
 * Handles a URI string within a WebView and returns a Boolean result.
 */
package com.jalnevan.tonymolyapp.ui.home.scheme

import android.webkit.WebView

interface ISchemeAction {
    fun process(webView: WebView, uriString: String): Boolean
}
