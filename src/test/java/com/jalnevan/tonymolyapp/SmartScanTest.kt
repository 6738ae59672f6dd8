/*
 * Opens the scanner from the home page's custom-scheme bridge URL, feeds codes through the Camera
 * helper, and checks the product lookup requests, toasts, the slide-down close and what home loads
 * afterwards. Every test starts with openScan, which launches the app, reaches home, fires the
 * bridge URL and waits until the scanner fragment is resumed in the nav host. Lookups are read
 * from the test server by their path, and their JSON bodies are parsed. A close ends with the
 * fragment removed and the container gone.
 */
package com.jalnevan.tonymolyapp

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.jalnevan.tonymolyapp.ui.barcode.SmartScanFragment
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.host.Camera
import standin.host.Host

class SmartScanTest : AppRun() {
    private val home get() = view<WebView>(R.id.web_view)
    private val container get() = view<View>(R.id.smart_scan_container)
    /**
     * Null once the scanner fragment has been removed, which slidDown waits for.
     */
    private val scan get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as SmartScanFragment?
    private val lookups get() = server.requests.filter { it.path == "/rest/v1/shop/smartScanToProductUrl" }
    private val notFound = "정보를 찾을 수 없습니다."

    /** The page's bridge URL opens the scanner over home. */
    private fun openScan() {
        start()
        toHome()
        // A true result shows the app consumes the bridge URL instead of letting the web view load
        // it.
        assertTrue(home.webViewClient.shouldOverrideUrlLoading(home, "tonystreet://scanToBarcodeQr?isBarcodeEnabled=true&isQrCodeEnabled=true"))
        Host.runUntil("the scanner") { scan?.lifecycle?.currentState == Lifecycle.State.RESUMED }
        assertTrue(container.isShown)
    }

    /**
     * Returns whatever Camera.show returns; the decoder test expects null for a format the scanner
     * does not read.
     */
    private fun show(code: String, format: BarcodeFormat = BarcodeFormat.EAN_13) =
        Camera.show(scan!!.requireView().findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).barcodeView, code, format)

    /**
     * Both conditions are needed: the fragment must be gone and the container hidden once the
     * animation ends.
     */
    private fun slidDown() = Host.runUntil("the slide down") { scan == null && container.visibility == View.GONE }

    @Test
    fun scannedCodeWithLocationOpensItsProductPageInHome() {
        val app = RuntimeEnvironment.getApplication()
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        openScan()
        // The location is simulated after the scanner opens, and the lookup body below must carry
        // these coordinates.
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 37.5; longitude = 127.0 })
        show("8806358599997")
        slidDown()
        assertEquals(server.base + "/product/123", home.url)
        val body = JsonParser.parseString(lookups.single().body.readUtf8()).asJsonObject
        // The four body fields are joined with spaces: type BARCODE, the scanned number, 37.5 and
        // 127.0.
        assertEquals("BARCODE 8806358599997 37.5 127.0", listOf("type", "number", "latitude", "longitude").joinToString(" ") { body[it].asString })
    }

    @Test
    fun unknownCodeShowsTheMessageOnceAndCloseSlidesDown() {
        openScan()
        show("8801234567893")
        Host.runUntil("the message") { ShadowToast.getTextOfLatestToast() == notFound }
        assertTrue(container.isShown)
        show("8801234567893") // the same code again within 3 s is not looked up
        view<View>(R.id.close_text_view).performClick()
        slidDown()
        // Closing without a hit leaves home on the server root.
        assertEquals(server.base + "/", home.url)
        // Only the first of the two identical scans reached the server.
        assertEquals(1, lookups.size)
    }

    @Test
    fun decoderReadsOnlyQrAndEan13AndAForeignQrIsPassedOver() {
        openScan()
        // A CODE_128 barcode is not decoded at all.
        assertNull(show("8806358599997", BarcodeFormat.CODE_128))
        show("https://shop.example/event?i_sOptioncd=1", BarcodeFormat.QR_CODE)
        // Idling the main looper lets any toast caused by the foreign QR post before the check
        // that none appeared.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        // A QR whose URL has the smartscan path yields the number from its option parameter, and
        // that number is sent with type QR.
        show("https://shop.example/smartscan?i_sOptioncd=8806358599997", BarcodeFormat.QR_CODE)
        slidDown()
        assertEquals("QR 8806358599997", JsonParser.parseString(lookups.single().body.readUtf8()).asJsonObject.let { "${it["type"].asString} ${it["number"].asString}" })
    }

    @Test
    fun informationPageClosesAndReopensAndHistoryOpensInHome() {
        openScan()
        val info = view<WebView>(R.id.information_web_view)
        assertEquals("https://shop.example/html/smartscan/information.html", info.url)
        // The close bridge URL is consumed and hides the information page.
        assertTrue(info.webViewClient.shouldOverrideUrlLoading(info, "tonystreet://closeToSmartScanPopup"))
        assertEquals(View.GONE, info.visibility)
        view<View>(R.id.information_text_view).performClick()
        Host.runUntil("the information page") { info.isShown }
        view<View>(R.id.history_text_view).performClick()
        slidDown()
        // userId is empty because no user is stored, and deviceId comes from the preferences.
        assertEquals("https://shop.example/smartscan/user_history_list.do?userId=&deviceId=" + MainApplication.prefs.getDeviceId(), home.url)
    }
}
