// Stand-in for the phone's launcher (the README's start): starts the app against the stand-in server and reports its screen.
package standin.host

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.VideoView
import com.jalnevan.tonymolyapp.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = StandInServer().start()
        try {
            val activity = Host.launch().get()
            val out = File(System.getProperty("basedir") ?: ".", "target")
            val splash = activity.findViewById<View>(R.id.splash)
            val report = mutableListOf("splash items: ${server.state["splash"]}")
            var played = false
            Host.runUntil("the home screen") {
                val media = Host.views(splash).firstOrNull {
                    it.isShown && it.alpha >= 1f && (it is ImageView && it.drawable != null || it is VideoView || it.id == R.id.fallback_view)
                }
                if (media != null && report.size == 1) report += "splash shows ${media.javaClass.simpleName} " +
                    activity.resources.getResourceEntryName(media.id) + ", screenshot: " + Host.screenshot(activity, File(out, "start-splash.png"))
                if (media is VideoView && !played) { played = true; shadowOf(media).onCompletionListener?.onCompletion(null) } // the clip ends
                !splash.isShown && Host.views(activity.window.decorView).any { it is WebView && it.url != null }
            }
            report += Host.screen(activity)
            report += "home screenshot: " + Host.screenshot(activity, File(out, "start-home.png"))
            val web = Host.views(activity.window.decorView).first { it is WebView && it.url != null } as WebView
            System.getProperty("bridge")?.split('|')?.filter(String::isNotBlank)?.forEach { url -> // the page navigates to a bridge URL
                val consumed = web.webViewClient.shouldOverrideUrlLoading(web, Host.request(url))
                val t = System.nanoTime()
                Host.runUntil("the bridge command") { System.nanoTime() - t > 2_000_000_000 }
                report += "bridge $url: consumed=$consumed, last JS: ${shadowOf(web).lastEvaluatedJavascript}, web view: ${shadowOf(web).lastLoadedUrl}"
            }
            if (System.getProperty("bridge") != null) report += "stored user info: ${server.state["users"]}"
            report += "requests: " + server.requests.joinToString { "${it.method} ${it.path}" }
            File(out, "start.txt").writeText(report.joinToString("\n", postfix = "\n"))
            report.forEach(::println)
        } finally {
            server.stop()
        }
    }
}
