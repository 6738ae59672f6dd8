/*
 * Feeds data-only push messages to a real messaging service under Robolectric, then checks what
 * reaches the notification manager, the badge broadcasts and the home web view. Each push builds a
 * fresh service, and Host.runUntil waits for the background work before the shadows are read. Shop
 * pushes need start() and toHome() first, because a tap replays the notification's saved content
 * intent into the running activity. The plug-in, disabled-push and token cases run without any
 * screen.
 */
package com.jalnevan.tonymolyapp

import android.app.Notification
import android.app.NotificationManager
import android.webkit.WebView
import androidx.test.platform.app.InstrumentationRegistry
import com.dordavel.channel.plugin.android.ChannelIO
import com.google.firebase.messaging.RemoteMessage
import com.jalnevan.tonymolyapp.fcm.MyFirebaseMessagingService
import com.jalnevan.tonymolyapp.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.host.Host

class PushTest : AppRun() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read anew on each access, so runUntil conditions see notifications posted after the getter
     * was first used.
     */
    private val shown get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Only broadcasts with the badge-count action; the shop tests read the last two, which start()
     * and the push produce as reset and then set.
     */
    private val badges get() = shadowOf(app).broadcastIntents.filter { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
    /**
     * A getter, so every push and onNewToken call goes through a newly created service rather than
     * one shared across calls.
     */
    private val service get() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    private fun push(vararg data: Pair<String, String>) = service.onMessageReceived(RemoteMessage(mapOf(*data)))

    /**
     * A missing extra gives the string "null" through Kotlin's nullable toString, so an absent
     * title shows up as an assertion mismatch rather than a crash.
     */
    private fun Notification.text(key: String) = extras.getCharSequence(key).toString()

    @Test
    fun shopPushIsShownWithImageAndBadgeAndItsTapLoadsTheLinkInHome() {
        start()
        toHome()
        val link = "${server.base}/event/7"
        // The title is sent padded with spaces and is expected trimmed to "Sale" below.
        push("title" to " Sale ", "body" to "Half price", "image" to "${server.base}/media/splash.png", "url" to link)
        Host.runUntil("the notification") { shown.isNotEmpty() }
        val n = shown.single()
        assertEquals(listOf(app.getString(R.string.notification_channel_id), "Sale", "Half price"),
            listOf(n.channelId, n.text(Notification.EXTRA_TITLE), n.text(Notification.EXTRA_TEXT)))
        assertNotNull(n.getLargeIcon())
        // the count the push sets names the same launcher class as the reset on start
        val (reset, set) = badges.takeLast(2)
        // The default -1 keeps a broadcast without the extra from passing as either 0 or 1.
        assertEquals(listOf(0, 1), listOf(reset, set).map { it.getIntExtra("badge_count", -1) })
        assertEquals(MainActivity::class.java.name, reset.getStringExtra("badge_count_class_name"))
        assertEquals(reset.getStringExtra("badge_count_class_name"), set.getStringExtra("badge_count_class_name"))

        // The saved intent goes to the already running activity as a new intent, which is the path
        // a tap takes while home is open.
        val tap = shadowOf(n.contentIntent).savedIntent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, tap)
        assertEquals(link, view<WebView>(R.id.web_view).url)
    }

    @Test
    fun shopPushWhoseImageFailsIsShownWithoutItAndItsTapLoadsTheLink() {
        start()
        toHome()
        push("title" to "Sale", "image" to "${server.base}/media/missing.png", "url" to "${server.base}/event/8")
        Host.runUntil("the notification") { shown.isNotEmpty() }
        // The image that cannot be fetched leaves no large icon, yet the notification is still
        // posted.
        assertNull(shown.single().getLargeIcon())
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, shadowOf(shown.single().contentIntent).savedIntent)
        assertEquals("${server.base}/event/8", view<WebView>(R.id.web_view).url)
    }

    @Test
    fun pluginPushIsHandedToThePlugin() {
        push("provider" to "channel", "chatId" to "c1", "title" to "Manager", "message" to "Hello")
        Host.runUntil("the plug-in's notification, as no member is booted for a popup") { shown.isNotEmpty() }
        val n = shown.single()
        assertEquals(listOf("channel_plugin", "Manager", "Hello"),
            listOf(n.channelId, n.text(Notification.EXTRA_TITLE), n.text(Notification.EXTRA_TEXT)))
        // The plug-in's notification carries the chat id in its tap intent, and a plug-in push
        // never sends a shop badge broadcast.
        assertEquals("c1", shadowOf(n.contentIntent).savedIntent.getStringExtra("chatId"))
        assertTrue(badges.isEmpty())
    }

    @Test
    fun pushTurnedOffOrEmptyShowsNothing() {
        // The empty push is sent while push is still enabled, so showing nothing proves empty data
        // alone is dropped; the next push then checks the preference switch.
        push()
        MainApplication.prefs.setEnablePush(false)
        push("title" to "Sale", "body" to "Half price")
        assertTrue(shown.isEmpty() && badges.isEmpty())
    }

    @Test
    fun newTokenIsStoredAndGoesWithThePluginsBoot() {
        service.onNewToken("token-1")
        assertEquals("token-1", MainApplication.prefs.getDeviceToken())
        // Booting the plug-in with a member id must carry the stored token in the body of the boot
        // request made to the test server.
        ChannelIO.boot("member-1") { _, _ -> }
        Host.runUntil("the boot request") { server.requests.any { it.path == "/front/boot" } }
        assertTrue(server.requests.first { it.path == "/front/boot" }.body.readUtf8().contains("\"pushToken\":\"token-1\""))
    }
}
