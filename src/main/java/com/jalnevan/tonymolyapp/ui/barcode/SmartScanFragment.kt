/*
 * Runs a full-screen camera scanner that keeps decoding QR and EAN-13 codes while an information
 * web page and location updates run alongside it. Each decoded barcode goes to the view model. A
 * success is returned to the caller as a fragment result, and the fragment then removes itself; a
 * failure shows a toast. onViewCreated must run first, because it creates the location tracker and
 * starts the scanner, which onResume and onPause then drive. The caller reads the result back
 * through extractResult.
 */
package com.jalnevan.tonymolyapp.ui.barcode

import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.google.zxing.integration.android.IntentIntegrator
import databinding.FragmentSmartScanBinding
import app.location.LocationTracker
import com.jalnevan.tonymolyapp.R
import app.webview.AppWebViewClient
import app.webview.WebViewSettings
import app.bridge.scheme.CloseSmartScanSchemeHandler
import app.ui.createFragmentBindingLazy
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.google.zxing.BarcodeFormat
import com.jalnevan.tonymolyapp.ui.SmartScanEventListener
import app.logging.AppLogger
import java.util.Date
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class SmartScanFragment :
    Fragment(),
    EasyPermissions.PermissionCallbacks {
    private val viewModel: BarcodeViewModel by viewModels()
    private val binding: FragmentSmartScanBinding by createFragmentBindingLazy(R.layout.fragment_smart_scan, null, false)
    /**
     * Created on first use, with no locking, so first use has to come after the view exists.
     * setupScanner, called from onViewCreated, is the first caller.
     */
    private val scanner by lazy(LazyThreadSafetyMode.NONE) {
        CaptureManager(requireActivity(), binding.zxingBarcodeScanner)
    }

    /**
     * Assigned in onViewCreated; onResume, onPause and onPermissionsGranted all depend on that
     * having happened.
     */
    private lateinit var locationManager: LocationTracker

    private fun setupScanner(savedInstanceState: Bundle?) {
        val formats = listOf(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13)
        // The intent is never launched. It only carries the chosen formats into both the scanner
        // view and the CaptureManager.
        val intent = IntentIntegrator.forSupportFragment(this).setDesiredBarcodeFormats(formats.map { it.name }).createScanIntent()
        with(binding.zxingBarcodeScanner) {
            // Hiding the status text and viewfinder leaves only the bare camera preview.
            statusView.visibility = View.GONE
            viewFinder.visibility = View.GONE
            viewFinder.setLaserVisibility(false)
            barcodeView.setDecoderFactory(DefaultDecoderFactory(formats))
            binding.zxingBarcodeScanner.initializeFromIntent(intent)
            // Continuous decoding sends every decoded frame to the view model, not just the first
            // one.
            barcodeView.decodeContinuous(::onBarcodeResult)
        }
        scanner.initializeFromIntent(intent, savedInstanceState)

        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed.
        viewModel.scanOutput.observe(viewLifecycleOwner) { result ->
            when (result) {
                is ScanResult.Success -> sendResult(result)
                is ScanResult.Failed -> Toast.makeText(context, result.errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun onBarcodeResult(result: BarcodeResult) {
        viewModel.onBarcodeScanned(result)
    }

    private fun setupObservers() {
        binding.closeTextView.setOnClickListener(::onCloseClicked)
        viewModel.historyUrl.observe(viewLifecycleOwner) {
            // A null history URL is ignored. A non-null one is wrapped as a success and returned
            // exactly like a scanned code.
            sendResult(ScanResult.Success(it ?: return@observe))
        }
        // Reset only makes the web view visible again, undoing the hide done by the close scheme
        // handler.
        viewModel.reset.observe(viewLifecycleOwner) {
            with(binding.informationWebView) {
                visibility = View.VISIBLE
            }
        }
        binding.informationWebView.loadUrl(viewModel.informationUrl)
    }

    private fun onCloseClicked(view: View?) {
        dismissFragment()
    }

    private fun setupWebView() {
        val activity = requireActivity()
        val schemeHandlers =
            listOf(
                CloseSmartScanSchemeHandler { binding.informationWebView.visibility = View.GONE },
            )
        val webViewClient =
            AppWebViewClient(
                activity,
                schemeHandlers,
            )
        with(binding.informationWebView) {
            this.webViewClient = webViewClient
            WebViewSettings.configureWebView(this)
            WebViewSettings.appendUserAgentSuffix(this)
        }
    }

    private fun requestLocationPermission() {
        val permissions =
            arrayOf(
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
            )

        // EasyPermissions reports the outcome through onPermissionsGranted or onPermissionsDenied,
        // once onRequestPermissionsResult forwards it.
        EasyPermissions.requestPermissions(
            this,
            getString(R.string.smart_scan_location_permission_desc),
            1002,
            *permissions,
        )
    }

    /**
     * The request key and the bundle key are the same string, and extractResult depends on that to
     * find the parcel.
     */
    private fun sendResult(result: ScanResult.Success) {
        setFragmentResult(
            SmartScanFragment.EXTRA_SMART_SCAN_RESULT,
            Bundle().apply { putParcelable(EXTRA_SMART_SCAN_RESULT, result) },
        )
        dismissFragment()
    }

    override fun onPermissionsDenied(
        requestCode: Int,
        perms: List<String>,
    ) {
        // The settings dialog appears only when a permission is permanently denied; other denials
        // do nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    override fun onPermissionsGranted(
        requestCode: Int,
        perms: List<String>,
    ) {
        // The last known fix is only logged here. The location updates the view model uses are
        // started in onResume.
        locationManager
            .requestLastLocation {
                AppLogger.debug("lastLocation latitude=${it.latitude}, longitude=${it.longitude}, dtm=${Date(it.time).toInstant()}")
            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This forwarding is what triggers the two EasyPermissions callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPause() {
        super.onPause()
        // The camera and location updates stop on every pause and restart in onResume, so they
        // never run in the background.
        scanner.onPause()
        locationManager.stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        scanner.onResume()
        // This is called on every resume, so a denied request is asked again each time the
        // fragment returns to the foreground.
        requestLocationPermission()
        // Each location fix is handed to the view model.
        locationManager.startLocationUpdates { viewModel.onLocationUpdate(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The root comes from the lazy binding delegate, which builds it on first access.
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.setViewModel(viewModel)
        locationManager = LocationTracker(requireContext())
        // The device id is ensured before the observers, web view and scanner are set up.
        viewModel.ensureDeviceId()
        setupObservers()
        setupWebView()
        setupScanner(savedInstanceState)
    }

    override fun onDestroy() {
        scanner.onDestroy()
        super.onDestroy()
    }

    /**
     * Does nothing when there is no activity or the fragment is not added. The activity is told
     * about the hide only if it implements SmartScanEventListener.
     */
    private fun dismissFragment() {
        activity?.let {
            if (isAdded) {
                it.supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_from_bottom, R.animator.slide_out_to_bottom)
                    .remove(this)
                    .commit()
                (it as? SmartScanEventListener)?.onHideSmartScan()
            }
        }
    }

    companion object {
        const val EXTRA_SMART_SCAN_RESULT = "EXTRA_SMART_SCAN_RESULT"

        /**
         * Returns null for any other request key, and also when the bundle holds no parcel under
         * that key.
         */
        fun extractResult(
            requestKey: String,
            data: Bundle,
        ): ScanResult? =
            when (requestKey) {
                EXTRA_SMART_SCAN_RESULT -> data.getParcelable(EXTRA_SMART_SCAN_RESULT)
                else -> null
            }
    }
}
