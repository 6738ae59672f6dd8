/*
 * Turns camera barcode results into smart-scan lookups and publishes the outcomes to the UI
 * through LiveData. onBarcodeScanned extracts a code, ignores a repeat of the same code for three
 * seconds, and uses an atomic flag so only one lookup runs at a time. Each lookup combines the
 * user and device ids from MainApplication.prefs with the last available location from
 * onLocationUpdate, then posts Success or Failed. The device id written by ensureDeviceId is read
 * back by requestHistory and by every lookup.
 */
package com.jalnevan.tonymolyapp.ui.barcode

import kotlinx.coroutines.Dispatchers

import app.location.LocationUpdate

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.zxing.BarcodeFormat
import com.jalnevan.tonymolyapp.MainApplication
import com.jalnevan.tonymolyapp.data.remote.model.SmartScanInfo

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import app.repository.ChannelClient
import app.api.ApiServiceFactory
import app.adapter.ChannelPluginAdapter

import event.SingleLiveEvent
import app.logging.AppLogger
import scan.ScanType
import com.journeyapps.barcodescanner.BarcodeResult

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BarcodeViewModel : ViewModel() {

    /**
     * Holds the history page URL; it stays unset until requestHistory runs.
     */
    private val mutableHistoryUrl = MutableLiveData<String?>()
    val historyUrl: LiveData<String?> = mutableHistoryUrl

    /**
     * Fired by resetScan with no payload.
     */
    private val mutableReset = SingleLiveEvent<Unit>()
    val reset: LiveData<Unit> = mutableReset

    /**
     * Carries each lookup outcome, and also the immediate Failed posted when no code can be
     * extracted.
     */
    private val mutableScanOutput = SingleLiveEvent<ScanResult>()
    val scanOutput: LiveData<ScanResult> = mutableScanOutput

    /**
     * Holds the last update whose available flag was true; unavailable updates never replace it,
     * so an older location may be sent.
     */
    private var lastLocationResult: LocationUpdate? = null

    /**
     * True while a lookup runs, so scans arriving in that time are dropped rather than queued.
     */
    private val scanInProgress = AtomicBoolean(false)

    /**
     * Holds the most recently accepted code; an equal code returns early until the delayed
     * coroutine clears it.
     */
    private var lastCode = ""

    /**
     * Built on first use by wrapping the factory's API service in the adapter and the client.
     */
    private val repository by lazy(LazyThreadSafetyMode.NONE) {
        ChannelClient(ChannelPluginAdapter(ApiServiceFactory.create()))
    }

    /**
     * A non-empty returned string becomes the Success URL; an empty one becomes a failure.
     */
    private suspend fun fetchScanResult(scanInfo: SmartScanInfo): String {
        return repository.fetchScan(scanInfo)
    }

    val informationUrl: String
        get() = "https://shop.example/html/smartscan/information.html"

    /**
     * Stores a random UUID only when no id is saved, so later calls keep the same id.
     */
    fun ensureDeviceId() {
        val prefs = MainApplication.prefs
        if (prefs.getDeviceId().isEmpty()) {
            prefs.setDeviceId(UUID.randomUUID().toString())
            prefs.getDeviceId()
        }
    }

    /**
     * Uses postValue, so it can be called from any thread; the current user id and device id
     * become query parameters.
     */
    fun requestHistory() {
        val prefs = MainApplication.prefs
        mutableHistoryUrl.postValue(
            String.format(
                "https://shop.example/smartscan/user_history_list.do?userId=%s&deviceId=%s",
                prefs.getCurrentUserId(),
                prefs.getDeviceId()
            )
        )
    }

    fun resetScan() {
        mutableReset.call()
    }

    fun onBarcodeScanned(barcodeResult: BarcodeResult) {
        AppLogger.d("barcode = " + barcodeResult.text)

        val format = barcodeResult.barcodeFormat
        // Example: a QR URL with path /smartscan/... and query i_sOptioncd=X yields X. A QR URL
        // with no "/smartscan" in its path yields empty, and a missing parameter's null becomes
        // empty through the elvis. Other formats pass their raw text through.
        val code = (if (format == BarcodeFormat.QR_CODE) {
            val uri = Uri.parse(barcodeResult.text)
            val path = uri.path
            if (path != null && path.contains("/smartscan")) {
                uri.getQueryParameter("i_sOptioncd")
            } else ""
        } else barcodeResult.text) ?: ""

        if (lastCode == code) {
            return
        }

        // Reported at once, with no network call.
        if (code.isEmpty()) {
            mutableScanOutput.postValue(ScanResult.Failed("\uc815\ubcf4\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4."))
            return
        }

        // the same code is ignored for 3 seconds
        viewModelScope.launch(Dispatchers.Main) {
            delay(3000L)
            lastCode = ""
        }

        // Set even when the lookup below is skipped because one is running, so that code is still
        // blocked for three seconds.
        lastCode = code
        if (scanInProgress.compareAndSet(false, true)) {
            viewModelScope.launch {
                // Takes the first location of the last available update; with none, both
                // coordinates fall back to 0.0.
                val lastLocation = lastLocationResult
                    ?.locationResult
                    ?.locations
                    ?.firstOrNull()

                // The two branches differ only in the ScanType code.
                val smartScanInfo =
                    if (barcodeResult.barcodeFormat == BarcodeFormat.QR_CODE)
                        SmartScanInfo(
                            type = ScanType.QR_CODE.code,
                            userId = MainApplication.prefs.getCurrentUserId(),
                            deviceId = MainApplication.prefs.getDeviceId(),
                            number = code,
                            longitude = lastLocation?.longitude ?: 0.0,
                            latitude = lastLocation?.latitude ?: 0.0,
                        )
                    else
                        SmartScanInfo(
                            type = ScanType.BARCODE.code,
                            userId = MainApplication.prefs.getCurrentUserId(),
                            deviceId = MainApplication.prefs.getDeviceId(),
                            number = code,
                            longitude = lastLocation?.longitude ?: 0.0,
                            latitude = lastLocation?.latitude ?: 0.0,
                        )


                val result = fetchScanResult(smartScanInfo)

                // An empty response gets the same failure message as a code that could not be
                // extracted.
                mutableScanOutput.postValue(
                    if (result.isEmpty()) {
                        ScanResult.Failed("\uc815\ubcf4\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.")
                    } else {
                        ScanResult.Success(result)
                    }
                )
                // Cleared only after posting, which lets the next scan start a lookup.
                scanInProgress.set(false)
            }
        }
    }

    fun onLocationUpdate(locationResult: LocationUpdate) {
        if (locationResult.available) {
            lastLocationResult = locationResult
        }
    }
}
