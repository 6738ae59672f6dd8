// Stand-in for the phone's launcher (the README's start): starts the app against the stand-in server and reports its screen.
package standin.host

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import androidx.recyclerview.widget.RecyclerView
import app.channel.ChannelBootManager
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity
import com.google.android.material.tabs.TabLayout
import io.channel.plugin.android.view.ChLoadingBox
import io.channel.plugin.android.view.loadingbox.model.LoadingState
import auth.MemberId
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity
import com.dordavel.channel.plugin.android.R as PluginR
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.zxing.BarcodeFormat
import com.jalnevan.tonymolyapp.R
import com.jalnevan.tonymolyapp.fcm.MyFirebaseMessagingService
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import io.channel.plugin.android.store.GlobalStore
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
import org.robolectric.shadows.ShadowToast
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
                if (media is VideoView && !played) { // the clip ends, or the player fails on a file that is no MP4
                    played = true
                    val video = File(Uri.parse(shadowOf(media).videoURIString).path!!).readBytes()
                    // Robolectric's VideoView plays nothing and never calls its listeners, so the
                    // loop ends the clip itself. A file whose bytes 4 to 7 read ftyp, the MP4
                    // header box, completes at once. Any other file gets the error that a device's
                    // player would report when it fails to decode it.
                    if (video.size > 8 && String(video, 4, 4) == "ftyp") shadowOf(media).onCompletionListener?.onCompletion(null)
                    else shadowOf(media).onErrorListener?.onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
                }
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
            if (System.getProperty("bridge")?.contains("//bootToChannel") == true) report += lounge(out)
            System.getProperty("push")?.let { report += push(activity, it) }
            System.getProperty("scan")?.let { report += scan(activity, server, it, out) }
            System.getProperty("manager-message")?.let { report += managerMessage(server, activity, it, out) }
            System.getProperty("chat")?.let { report += chat(server, activity, it, out) }
            report += "requests: " + server.requests.joinToString { "${it.method} ${it.path}" }
            File(out, "start.txt").writeText(report.joinToString("\n", postfix = "\n"))
            report.forEach(::println)
        } finally {
            server.stop()
        }
    }

    /** The lounge that bootToChannel opens: its home, and with -Dlounge-tab=chats its chats tab and a tap on the first chat. */
    private fun lounge(out: File): List<String> {
        var lounge: LoungeActivity? = null
        Host.runUntil("the lounge", 10_000) { Host.follow(LoungeActivity::class.java)?.also { lounge = it } != null }
        val activity = lounge!!
        val settled = { box: Int -> activity.findViewById<ChLoadingBox>(box).getState() !is LoadingState }
        Host.runUntil("the lounge's home") { settled(R.id.ch_loading_box_lounge_home) }
        val t = System.nanoTime()
        Host.runUntil("the images") { System.nanoTime() - t > 1_500_000_000 }
        val report = listOf("lounge home: " + Host.screen(activity).joinToString(), "lounge screenshot: " + Host.screenshot(activity, File(out, "start-lounge.png")))
        if (System.getProperty("lounge-tab") != "chats") return report
        activity.findViewById<TabLayout>(R.id.ch_navigation_tab).getTabAt(1)!!.select()
        Host.runUntil("the chats tab") { settled(R.id.ch_loading_box_lounge_chats) }
        val chats = report + ("lounge chats: " + Host.screen(activity).joinToString()) +
            ("chats screenshot: " + Host.screenshot(activity, File(out, "start-lounge-chats.png")))
        val list = activity.findViewById<RecyclerView>(R.id.ch_recycler_lounge_chats)
        list.getChildAt(0)?.performClick() ?: return chats + "no chats"
        return chats + "tapped the first chat; opened: ${shadowOf(activity).nextStartedActivity?.let { "${it.component?.className} chatId=${it.getStringExtra("chatId")}" }}"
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
        // The PendingIntent is never sent here: its saved intent goes straight to onNewIntent. On
        // a device, the tap sends the PendingIntent and the system routes it to the running
        // activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, tap) // MainActivity is singleTop
        shadowOf(Looper.getMainLooper()).idle()
        return listOf("push $data", "notification on ${n.channelId}: title: ${n.extras.getCharSequence("android.title")}, " +
            "text: ${n.extras.getCharSequence("android.text")}, image: ${n.getLargeIcon() != null}, link: ${tap.getStringExtra("url")}, chatId: ${tap.getStringExtra("chatId")}",
            "tapped; " + Host.screen(activity).filter { it.startsWith("web view") }.joinToString())
    }

    /** -Dscan=<code> [-Dlocation=<lat>,<lon>]: the page opens the smart scan, the camera shows the code (EAN-13 if digits, else QR). */
    private fun scan(activity: Activity, server: StandInServer, code: String, out: File): List<String> {
        val lm = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = System.getProperty("location")?.split(',')?.map(String::toDouble)
        if (fix != null) { // the user allows location, and the network location is on
            shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        }
        val home = activity.findViewById<WebView>(R.id.web_view)
        home.webViewClient.shouldOverrideUrlLoading(home, "tonystreet://scanToBarcodeQr?isBarcodeEnabled=true&isQrCodeEnabled=true")
        val fm = (activity as FragmentActivity).supportFragmentManager
        Host.runUntil("the smart scan") { fm.findFragmentById(R.id.nav_host_fragment)?.isResumed == true }
        val lines = mutableListOf("smart scan: " + Host.screen(activity).joinToString())
        val info = activity.findViewById<WebView>(R.id.information_web_view)
        info.webViewClient.shouldOverrideUrlLoading(info, "tonystreet://closeToSmartScanPopup") // the information page's close link
        // Robolectric's LocationManager has no working providers, so the network fix is pushed in
        // by hand, and only after the information popup is closed.
        fix?.let { shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = it[0]; longitude = it[1] }) }
        Host.runUntil("the slide up") { activity.findViewById<View>(R.id.smart_scan_container).animation?.hasEnded() != false }
        lines += "scanner screenshot: " + Host.screenshot(activity, File(out, "start-scan.png"))
        val n = server.requests.size
        val scanner = fm.findFragmentById(R.id.nav_host_fragment)!!.requireView().findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner)
        val format = if (code.all(Char::isDigit)) BarcodeFormat.EAN_13 else BarcodeFormat.QR_CODE
        val read = Camera.show(scanner.barcodeView, code, format)
        lines += "camera shows $format $code; the scanner reads: ${read?.text}"
        if (read != null) runCatching { // a QR that is not the shop's gets no answer
            Host.runUntil("the scan's answer", 10_000) { ShadowToast.shownToastCount() > 0 || fm.findFragmentById(R.id.nav_host_fragment) == null }
        }
        lines += server.requests.drop(n).map { "request: ${it.method} ${it.path} ${it.body.clone().readUtf8()}" }
        lines += ShadowToast.getTextOfLatestToast()?.let { "message: $it" }
            ?: fm.findFragmentById(R.id.nav_host_fragment)?.let { "no answer: the scanner stays open" } ?: "home: ${home.url}"
        return lines
    }

    /**
     * Boots member-1 and opens the chat as a popup's tap does; -Dsay types and sends a message,
     * -Dcommand="/name key:value ..." picks the command and fills its parameters as a user does, then runs it.
     */
    private fun chat(server: StandInServer, activity: Activity, chatId: String, out: File): List<String> {
        var booted = GlobalStore.get().bootState.get()
        if (!booted) ChannelBootManager.boot(MemberId("member-1")) { _, _ -> booted = true } // as the shop page's bootToChannel
        Host.runUntil("the messenger's boot") { booted && server.messenger.socket.connected("u1") }
        val chat = Robolectric.buildActivity(ChatActivity::class.java, ChannelIO.chatIntent(activity, chatId)).setup().get()
        val views = { Host.views(chat.window.decorView).filter { it.isShown } }
        val label = { text: String -> views().lastOrNull { it is TextView && it !is EditText && it.text.toString() == text } }
        fun tap(text: String) = Host.runUntil(text) { label(text) != null }.let { generateSequence(label(text)) { it.parent as? View }.first(View::hasOnClickListeners).performClick() }
        Host.runUntil("the chat") { chat.findViewById<View>(PluginR.id.ch_text_chat_title_title).isShown }
        val lines = mutableListOf("chat $chatId shows: " + Host.screen(chat))
        val input = chat.findViewById<EditText>(PluginR.id.ch_edit_chat_input)
        val stored = { server.messenger.list("messages").filter { it["chatId"].asString == chatId }.map { it["plainText"]?.asString } }
        System.getProperty("say")?.let { text ->
            val n = stored().size
            input.setText(text)
            Host.runUntil("the typing") { server.messenger.socket.typing[chatId] != null }
            chat.findViewById<View>(PluginR.id.ch_button_chat_input_send).performClick()
            Host.runUntil("the stored message") { stored().size > n }
            Host.runUntil("the message shown") { views().any { it is TextView && it !is EditText && it.text.toString() == text } }
            Host.runUntil("the typing's stop") { server.messenger.socket.typing[chatId]?.last() == "u1:stop" } // the field is empty again
            lines += "said: $text; stored on the stand-in: ${stored().last()}; typing on the stand-in: ${server.messenger.socket.typing[chatId]}"
        }
        System.getProperty("command")?.let { command ->
            val n = stored().size
            input.setText(command.substringBefore(' '))
            tap(command.substringBefore(' '))
            command.substringAfter(' ', "").split(' ').filter { ':' in it }.forEach { arg ->
                val (key, value) = arg.split(':', limit = 2)
                if (views().none { it.id == PluginR.id.ch_text_chat_command_chip_name && (it as TextView).text == key }) tap(key) // from the parameter list
                val chip = views().first { it.id == PluginR.id.ch_text_chat_command_chip_name && (it as TextView).text == key }.parent as View
                chip.findViewById<EditText>(PluginR.id.ch_edit_chat_command_chip_value).setText(value)
            }
            lines += "command input: " + Host.screen(chat)
            chat.findViewById<View>(PluginR.id.ch_button_chat_command_input_execute).performClick()
            runCatching { Host.runUntil("the command's result", 5_000) { stored().size > n || ShadowToast.getLatestToast() != null } }
            lines += when {
                stored().size > n -> "command result: ${stored().last()}"
                ShadowToast.getLatestToast() != null -> "command error: " + Host.views(ShadowToast.getLatestToast().view!!).filterIsInstance<TextView>().first().text
                else -> "command not run: its parameters are missing or invalid"
            }
        }
        Host.runUntil("the screen") { true }
        lines += "chat now shows: " + Host.screen(chat)
        lines += "chat screenshot: " + Host.screenshot(chat, File(out, "start-chat.png"))
        return lines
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
        // Unlike in push(), the message reaches the service on the test's own thread, which
        // Robolectric runs as the main thread; the real client delivers off the main thread.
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
