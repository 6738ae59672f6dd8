/*
 * Holds the smart scan screen's views, found by id when the binding is built, so a layout missing
 * one of these ids fails at construction.
 */
package databinding

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.jalnevan.tonymolyapp.R
import com.jalnevan.tonymolyapp.ui.barcode.BarcodeViewModel
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class FragmentSmartScanBinding(root: View) : PlainBinding(root) {
    val zxingBarcodeScanner: DecoratedBarcodeView = root.findViewById(R.id.zxing_barcode_scanner)
    val closeTextView: TextView = root.findViewById(R.id.close_text_view)
    val informationWebView: WebView = root.findViewById(R.id.information_web_view)
    /**
     * Private: these two are reached only through the clicks that setViewModel attaches.
     */
    private val historyTextView: TextView = root.findViewById(R.id.history_text_view)
    private val informationTextView: TextView = root.findViewById(R.id.information_text_view)

    /** The layout's bindings: the history link and the information link call the view model. */
    fun setViewModel(viewModel: BarcodeViewModel) {
        historyTextView.setOnClickListener { viewModel.requestHistory() }
        // The information text calls resetScan, and calling setViewModel again replaces both
        // listeners.
        informationTextView.setOnClickListener { viewModel.resetScan() }
    }
}
