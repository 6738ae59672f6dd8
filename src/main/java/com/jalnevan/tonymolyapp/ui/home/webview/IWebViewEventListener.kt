/*
 * Receives a WebView's page-start and page-finish notifications, always with a non-null URL.
 */
package com.jalnevan.tonymolyapp.ui.home.webview

import android.graphics.Bitmap
import android.webkit.WebView

interface IWebViewEventListener {
    fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?)
    fun onPageFinished(view: WebView?, url: String)
}
