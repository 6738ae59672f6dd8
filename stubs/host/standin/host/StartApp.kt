// Stand-in for the phone's launcher (the README's start): starts the app against the stand-in server and reports its screen.
package standin.host

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.VideoView
import app.channel.ChannelBootManager
import auth.MemberId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.jalnevan.tonymolyapp.R
import com.jalnevan.tonymolyapp.fcm.MyFirebaseMessagingService
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
            System.getProperty("manager-message")?.let { report += managerMessage(server, activity, it, out) }
            report += "requests: " + server.requests.joinToString { "${it.method} ${it.path}" }
            File(out, "start.txt").writeText(report.joinToString("\n", postfix = "\n"))
            report.forEach(::println)
        } finally {
            server.stop()
        }
    }

    /**
     * A manager's message (text, or the message's JSON) posted on the stand-in after home, pushed
     * to the booted member's device through the app's FCM service; its popup, then its close.
     */
    private fun managerMessage(server: StandInServer, activity: Activity, message: String, out: File): List<String> {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onNewToken(FirebaseMessaging.getInstance().tokenValue) // as Google hands the device its token
        var booted = false
        ChannelBootManager.boot(MemberId("member-1")) { _, _ -> booted = true } // as the shop page's bootToChannel
        Host.runUntil("the messenger's boot") { booted }
        val json = if (message.startsWith("{")) message else """{"blocks": [{"type": "text", "value": ${JsonPrimitive(message)}}]}"""
        val post = Request.Builder().url(server.base + "/manager/user-chats/c1/messages").header("x-manager", "m1")
            .post(RequestBody.create(MediaType.get("application/json"), json)).build()
        val posted = OkHttpClient().newCall(post).execute().use { it.body()!!.string() }
        val push = server.messenger.pushes.last().second
        service.onMessageReceived(RemoteMessage(push))
        val close = listOf(R.id.ch_button_pop_up_close, R.id.ch_button_popup_close)
        Host.runUntil("the popup") { close.any { activity.findViewById<View>(it)?.let(Host::shown) == true } }
        val report = listOf("manager's message: $posted", "push: $push") + Host.screen(activity) +
            ("popup screenshot: " + Host.screenshot(activity, File(out, "start-popup.png")))
        close.map { activity.findViewById<View>(it) }.first { it != null && Host.shown(it) }.performClick()
        Host.runUntil("the close") { close.none { activity.findViewById<View>(it)?.let(Host::shown) == true } }
        val alert = JsonParser.parseString(posted).asJsonObject["alertLevel"]?.asString == "alert" // left unread
        Host.runUntil("the read mark", 3_000) { alert || server.requests.any { it.method == "PUT" } }
        return report + ("closed; the stand-in's session: " + server.messenger.session(server.messenger.list("userChats")[0]))
    }
}
