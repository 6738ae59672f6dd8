// Stand-in for the camera's frames: a barcode drawn by ZXing's writer, read by the scanner's own decoder and handed to its callback.
package standin.host

import android.os.Handler
import android.os.Message
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.client.android.R
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView

object Camera {
    /** Shows [code] as a [format] image to [view]: what its decoder reads goes to its callback, as its decoder thread posts it; null if it reads nothing. */
    fun show(view: BarcodeView, code: String, format: BarcodeFormat): BarcodeResult? {
        val m = MultiFormatWriter().encode(code, format, 300, 150)
        val pixels = IntArray(m.width * m.height) { if (m[it % m.width, it / m.width]) 0xFF000000.toInt() else -1 }
        val result = view.decoderFactory.createDecoder(emptyMap<DecodeHintType, Any>()).decode(RGBLuminanceSource(m.width, m.height, pixels)) ?: return null
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }[view] as Handler
        // The result carries null for its source frame, whereas results the library decodes from
        // the camera carry that frame.
        return BarcodeResult(result, null).also { Message.obtain(handler, R.id.zxing_decode_succeeded, it).sendToTarget() }
    }
}
