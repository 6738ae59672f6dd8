// Stand-in for the phone's launcher (the README's start): starts the app against the stand-in server and reports its screen.
package standin.host

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.VideoView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.jalnevan.tonymolyapp.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File
import kotlin.concurrent.thread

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
            System.getProperty("push")?.let { report += push(activity, it) }
            report += "requests: " + server.requests.joinToString { "${it.method} ${it.path}" }
            File(out, "start.txt").writeText(report.joinToString("\n", postfix = "\n"))
            report.forEach(::println)
        } finally {
            server.stop()
        }
    }

    /** Delivers a data message to the app's push service as Google's push client does, then taps what it posted. */
    private fun push(activity: Activity, json: String): List<String> {
        val data = JsonParser.parseString(json).asJsonObject.entrySet().associate { it.key to it.value.asString }
        val name = activity.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.packageName), 0)
            .single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(name) as Class<FirebaseMessagingService>).create().get()
        thread { service.onMessageReceived(RemoteMessage(data)) }.join() // the client calls it off the main thread
        val manager = shadowOf(activity.getSystemService(NotificationManager::class.java))
        Host.runUntil("the notification") { manager.allNotifications.isNotEmpty() }
        val n = manager.allNotifications.last()
        val tap = shadowOf(n.contentIntent).savedIntent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, tap) // MainActivity is singleTop
        shadowOf(Looper.getMainLooper()).idle()
        return listOf("push $data", "notification on ${n.channelId}: title: ${n.extras.getCharSequence("android.title")}, " +
            "text: ${n.extras.getCharSequence("android.text")}, image: ${n.getLargeIcon() != null}, link: ${tap.getStringExtra("url")}, chatId: ${tap.getStringExtra("chatId")}",
            "tapped; " + Host.screen(activity).filter { it.startsWith("web view") }.joinToString())
    }
}
