/*
 * Turns the scan command's two query flags into BarcodeOptions and passes them to the injected
 * action.
 */
package app.bridge.scheme

import android.net.Uri
import android.webkit.WebView
import app.bridge.action.BridgeCommand
import auth.BarcodeOptions

class ScanBarcodeQrSchemeHandler(
    private val action: (BarcodeOptions) -> Unit
) : SchemeHandler() {

    override fun handleUri(webView: WebView, uri: Uri): Boolean {

        if (uri.authority == BridgeCommand.SCAN_TO_BARCODE_QR.wireName) {

            // toBoolean returns true only for "true", ignoring case; an absent or different value
            // gives false, so isBarcodeEnabled=1 yields false.
            val isBarcodeEnabled = uri.getQueryParameter("isBarcodeEnabled")?.toBoolean() ?: false
            val isQrCodeEnabled = uri.getQueryParameter("isQrCodeEnabled")?.toBoolean() ?: false
            action(BarcodeOptions(isBarcodeEnabled, isQrCodeEnabled))
            return true
        }
        return false
    }
}
