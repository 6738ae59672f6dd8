/*
 * Hosts the shop in a WebView and connects it to the rest of the app. onViewCreated configures the
 * WebView, installs clients that send bridge calls to PushViewModel and file choosing back here,
 * and observes share, barcode and scan results. File choosing runs in a fixed order:
 * onShowFileChooser keeps the WebView's callback, the camera permission request follows,
 * launchFileChooser opens a chooser with an optional capture intent, and the result returns
 * through the callback. The callback, the capture Uri and the toolbar live in MainActivity's
 * shared fields.
 */
package com.jalnevan.tonymolyapp.ui.home

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.contract.PassThroughIntentContract
import app.contract.RequestPermissionsContract
import app.logging.AppLogger
import app.push.PushViewModel
import app.webview.AppWebViewClient
import app.webview.FileDownloadListener
import app.webview.PopupChromeClient
import app.webview.WebViewSettings
import com.jalnevan.tonymolyapp.R
import com.jalnevan.tonymolyapp.ui.MainActivity
import com.jalnevan.tonymolyapp.ui.SmartScanEventListener
import com.jalnevan.tonymolyapp.ui.barcode.ScanResult
import com.jalnevan.tonymolyapp.ui.barcode.SmartScanFragment
import com.jalnevan.tonymolyapp.ui.home.webview.ChromeClientEventHandler
import com.jalnevan.tonymolyapp.ui.home.webview.IWebViewEventListener

/**
 * The shop's web page: bridge commands go to PushViewModel's handlers, popups open in a dialog,
 * downloads go to DownloadManager, and a link from a tapped push is loaded.
 */
class HomeFragment : Fragment(R.layout.fragment_home), ChromeClientEventHandler, IWebViewEventListener {

    /**
     * Scoped to this fragment.
     */
    private val pushViewModel: PushViewModel by viewModels()
    /**
     * Set in onViewCreated; calling handleIntent before that throws because the property is not
     * yet initialized.
     */
    private lateinit var webView: WebView
    /**
     * Held from onShowFileChooser until the permission answer decides which chooser to build.
     */
    private var fileChooserParams: WebChromeClient.FileChooserParams? = null

    /**
     * Registered at construction, as the Activity Result API requires. A missing or false CAMERA
     * entry still opens the chooser, only without the camera choice.
     */
    private val permissionLauncher = registerForActivityResult(RequestPermissionsContract()) {
        launchFileChooser(it[Manifest.permission.CAMERA] == true)
    }

    /**
     * Its result is ignored; only the download listener asks for this permission.
     */
    private val storagePermissionLauncher = registerForActivityResult(RequestPermissionsContract()) {}

    /**
     * parseResult gives null on cancel or when no Uri came back; the pending Uri is used only with
     * RESULT_OK.
     */
    private val fileChooserLauncher = registerForActivityResult(PassThroughIntentContract()) { result ->
        // A photo taken has no result data: it is the pending Uri the camera wrote to.
        val uris = WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
            ?: MainActivity.pendingUri?.takeIf { result.resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
        // The WebView must receive a value, even null, before it will open another file chooser.
        MainActivity.filePathCallback?.onReceiveValue(uris)
        // Both are cleared, so the next chooser starts with no leftover callback or capture Uri.
        MainActivity.filePathCallback = null
        MainActivity.pendingUri = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stored in MainActivity's shared field and replaced each time this view is created.
        MainActivity.toolbar = view.findViewById(R.id.toolbar)
        // With no history, the back button does nothing.
        view.findViewById<View>(R.id.back_button).setOnClickListener { if (webView.canGoBack()) webView.goBack() }

        webView = view.findViewById(R.id.web_view)
        WebViewSettings.configurePopupWebView(webView)
        WebViewSettings.appendUserAgentSuffix(webView)
        // Page finishes are reported to onPageFinished, which only logs them.
        webView.webViewClient = AppWebViewClient(requireActivity(), pushViewModel.createBridgeActions(), ::onPageFinished)
        // This fragment acts as the ChromeClientEventHandler, which is how onShowFileChooser calls
        // reach it.
        webView.webChromeClient = PopupChromeClient(requireActivity(), webView, this)
        // The first lambda asks for write storage permission; the second is empty.
        webView.setDownloadListener(FileDownloadListener(requireActivity(), { storagePermissionLauncher.launch(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) }, {}))

        // Each link opens the system share sheet as plain text, with no title.
        pushViewModel.shareLinkLive.observe(viewLifecycleOwner) { link ->
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
            startActivity(Intent.createChooser(send, null))
        }
        // Nothing happens unless the hosting activity implements SmartScanEventListener.
        pushViewModel.barcodeOptionsLive.observe(viewLifecycleOwner) {
            (activity as? SmartScanEventListener)?.onShowSmartScan()
        }
        // Only a ScanResult.Success loads its url; other results are ignored. The listener is tied
        // to the view lifecycle, so it stops when the view is destroyed.
        parentFragmentManager.setFragmentResultListener(SmartScanFragment.EXTRA_SMART_SCAN_RESULT, viewLifecycleOwner) { key, bundle ->
            (SmartScanFragment.extractResult(key, bundle) as? ScanResult.Success)?.let { webView.loadUrl(it.url) }
        }

        // Loads only on first creation: a link from the activity intent wins over shop_base_url,
        // and a recreated fragment with saved state skips this load.
        if (savedInstanceState == null) webView.loadUrl(linkOf(requireActivity().intent) ?: getString(R.string.shop_base_url))
    }

    /** Loads the link of a tapped push. */
    fun handleIntent(intent: Intent) {
        // An intent without a usable link leaves the page as it is.
        linkOf(intent)?.let { webView.loadUrl(it) }
    }

    /**
     * A null intent, a missing extra or an empty string all give null, so callers fall back.
     */
    private fun linkOf(intent: Intent?) = intent?.getStringExtra("url")?.takeIf { it.isNotEmpty() }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // A callback still pending from an earlier chooser receives null first, so that request
        // ends before the new one is stored.
        MainActivity.filePathCallback?.onReceiveValue(null)
        MainActivity.filePathCallback = filePathCallback
        this.fileChooserParams = fileChooserParams
        // The camera is always asked for first; the answer reaches launchFileChooser through
        // permissionLauncher.
        permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
        // True tells the WebView that this code will answer the callback.
        return true
    }

    private fun launchFileChooser(cameraGranted: Boolean) {
        // Without params, the picker accepts any type through ACTION_GET_CONTENT.
        val pick = fileChooserParams?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        val chooser = Intent.createChooser(pick, null)
        if (cameraGranted) {
            // Inserting empty values into the images collection reserves a Uri for the camera to
            // write to. It may be null, and fileChooserLauncher reads it back on success.
            MainActivity.pendingUri = requireContext().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
            val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, MainActivity.pendingUri)
            // The capture intent appears as an extra choice beside the picker.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(capture))
        }
        fileChooserLauncher.launch(chooser)
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        AppLogger.log("home page started: $url")
    }

    override fun onPageFinished(view: WebView?, url: String) {
        AppLogger.log("home page finished: $url")
    }
}
