/*
 * Hands WebView downloads to the system DownloadManager. Each request carries the page's cookies
 * and user agent so the server sees the same session. Files are saved under Downloads with a name
 * guessed from the URL, Content-Disposition and MIME type. The host activity supplies two
 * callbacks: one runs once a download is queued, the other when storage permission is missing.
 */
package app.webview

import com.jalnevan.tonymolyapp.R
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.widget.Toast

class FileDownloadListener(private val activity: Activity,
                                                   private val requestStoragePermission: () -> Unit,
                                                   private val onDownloadStarted: () -> Unit
                                                   ) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?,
                                 contentLength: Long) {
        try {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimetype)
            // Cookies for this URL come from the WebView's shared cookie store.
            val cookies = CookieManager.getInstance().getCookie(url)
            request.addRequestHeader("cookie", cookies)
            request.addRequestHeader("User-Agent", userAgent)
            request.setDescription("파일 다운로드 중...")
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

            // Uses the same guessed name as the title, so the notification and the saved file
            // match.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimetype))

            val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)

            // Runs only after enqueue succeeded.
            onDownloadStarted.invoke()
        } catch (e: SecurityException) {
            // Without the storage permission (API 28 and lower) the host is asked to get it.
            requestStoragePermission.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any other failure shows a short toast and queues nothing.
            Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
