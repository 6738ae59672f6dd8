// Stand-in for the device around the app: launches its launcher activity, runs its main thread, reads and shoots its screen.
package standin.host

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

object Host {
    private var top: ActivityController<out Activity>? = null

    /** Starts the activity the manifest names as launcher, as a tap on the app's icon does. */
    fun launch(): ActivityController<out Activity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().also { top = it }
    }

    /** Starts, as the system does, the activity the app asked for last if it is a [cls]: the one on top pauses, then stops once it shows. */
    fun <T : Activity> follow(cls: Class<T>): T? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        if (intent.component?.className != cls.name) return null
        val previous = top?.pause()
        // Unlike Android, the previous activity stops right after the new one is set up, without
        // waiting for it to draw.
        return Robolectric.buildActivity(cls, intent).setup().also { previous?.stop(); top = it }.get()
    }

    /** Runs the main thread (its clock 5x real time) while background threads work, until [done]. */
    fun runUntil(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (!done()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        looper.idle()
    }

    /** The request a page's navigation to [url] hands to its web view's client. */
    fun request(url: String) = object : WebResourceRequest {
        // Every request claims the main frame, a user gesture, no redirect, GET and no headers,
        // whatever the navigation was; a real WebView fills these from the actual load.
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    fun shown(v: View) = v.isShown && v.alpha > 0f

    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** What the screen shows: visible texts and web view URLs of the activity and its open dialogs. */
    fun screen(activity: Activity): List<String> =
        (listOf(activity.window.decorView) + dialogs().map { it.window!!.decorView }).flatMap { root ->
            views(root).filter(::shown).mapNotNull {
                when (it) {
                    is WebView -> "web view: ${it.url}"
                    is TextView -> it.text?.toString()?.takeIf(String::isNotBlank)?.let { t -> "text: $t" }
                    else -> null
                }
            }.toList()
        }

    fun screenshot(activity: Activity, file: File): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
