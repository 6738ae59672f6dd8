/*
 * Robolectric tests follow a manager's message from the test server to the in-app popup.
 * bootMember registers a device token through the messaging service and boots a member.
 * managerPosts posts as manager m1, then replays the push the server recorded into that same
 * service, which is built lazily once per test so both calls reach one object. Assertions read the
 * popup views, the popup store and the chat's session on the server. The tests cover the bubble's
 * look, vibration, dark appearance and its close marking the chat read; no popup over an open
 * chat; and the full-screen alert with media and buttons.
 */
package io.channel.plugin.android.presentation.feature.popup

import android.app.Activity
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.channel.ChannelBootManager
import auth.MemberId
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.jalnevan.tonymolyapp.AppRun
import com.jalnevan.tonymolyapp.fcm.MyFirebaseMessagingService
import io.channel.plugin.android.open.model.Appearance
import io.channel.plugin.android.store.AppearanceStore
import io.channel.plugin.android.store.PopupStore
import io.channel.plugin.android.store.base.Store
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.host.Host

/** A manager's message reaches the user over the app as a popup. */
class PopupTest : AppRun() {
    private val service by lazy { Robolectric.setupService(MyFirebaseMessagingService::class.java) }

    @After fun clear() = Store.destroy()

    private fun bootMember() {
        start()
        toHome()
        // managerPosts checks that each push targets this token.
        service.onNewToken("device-1")
        var booted = false
        // The callback only raises a flag; runUntil keeps the main looper turning until it fires.
        ChannelBootManager.boot(MemberId("member-1")) { _, _ -> booted = true }
        Host.runUntil("boot") { booted }
    }

    /** The manager posts [text] (and [more] of the message) in chat c1; Google delivers the push that results. */
    private fun managerPosts(text: String, more: String = "") {
        // more is appended raw inside the object, so it must begin with a comma; text goes in
        // unescaped.
        val json = """{"blocks": [{"type": "text", "value": "$text"}]$more}"""
        val request = Request.Builder().url(server.base + "/manager/user-chats/c1/messages").header("x-manager", "m1")
            .post(RequestBody.create(MediaType.get("application/json"), json)).build()
        // use closes the response; the status check fails fast, before any push is looked for.
        OkHttpClient().newCall(request).execute().use { assertEquals(200, it.code()) }
        // The post alone shows nothing in the app; the newest recorded push is handed to the
        // service as a RemoteMessage, the way FCM would deliver it.
        val (token, data) = server.messenger.pushes.last()
        assertEquals("device-1", token)
        service.onMessageReceived(RemoteMessage(data))
    }

    private fun showsText(text: String) = Host.runUntil(text) { "text: $text" in Host.screen(activity) }

    /**
     * The == true turns a missing view into false, as it does a hidden or transparent one.
     */
    private fun shown(id: Int) = activity.findViewById<View>(id)?.let(Host::shown) == true

    /**
     * One idle after the click lets its posted work run before the next assertion.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { Host.runUntil("click") { true } }

    /**
     * The first userChats entry's session, where unread, alert and readAt are read.
     */
    private fun session() = server.messenger.session(server.messenger.list("userChats")[0])

    @Test
    fun aBubbleShowsTheMessageOverTheAppInTheAppearanceAndItsCloseMarksTheChatRead() {
        bootMember()
        managerPosts("Your order has shipped")
        showsText("Your order has shipped")
        assertTrue("text: Minji" in Host.screen(activity))
        val bubble = activity.findViewById<View>(R.id.ch_root_bubble_popup).parent as View
        // The bubble's container is pinned to the top of the window.
        assertEquals(Gravity.TOP, (bubble.layoutParams as FrameLayout.LayoutParams).gravity)
        assertEquals(1, session()["unread"].asInt)
        // Arrival vibrates for 3000 ms, as the Vibrator shadow records.
        assertEquals(3000L, shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds)
        val card = { activity.findViewById<CardView>(R.id.ch_card_bubble_popup_contents).cardBackgroundColor.defaultColor }
        // Opaque white in the default appearance; after the switch to dark, the wait needs the
        // card redrawn in the other color.
        assertEquals(0xFFFFFFFF.toInt(), card())

        AppearanceStore.get().appearance.set(Appearance.DARK)
        Host.runUntil("the dark bubble") { shown(R.id.ch_root_bubble_popup) && card() == 0xFF2A2A2E.toInt() }

        click(R.id.ch_button_pop_up_close)
        // Closing marks the chat read on the server (unread 0, readAt set), clears the store's
        // popup and hides the bubble.
        Host.runUntil("the read mark") { session()["unread"].asInt == 0 }
        assertTrue(session()["readAt"].asLong > 0)
        assertNull(PopupStore.get().popupMessage.get())
        assertTrue(!shown(R.id.ch_root_bubble_popup))
    }

    /**
     * Builds the activity just started and idles once so that it has drawn before the test reads
     * it.
     */
    private fun <T : Activity> follow(cls: Class<T>) = Host.follow(cls)!!.also { Host.runUntil("it shows") { true } }

    @Test
    fun noPopupShowsOverAChatLeftOpenOrArrivingWhileAChatFromTheLoungeShowsIt() {
        bootMember()
        managerPosts("Left open")
        showsText("Left open")
        // Opening chat c2 while the bubble shows; the check below proves the popup is not carried
        // into the chat screen.
        activity.startActivity(ChannelIO.chatIntent(activity, "c2"))
        val first = follow(ChatActivity::class.java)
        assertTrue(Host.views(first.window.decorView).none { it.id == R.id.ch_root_bubble_popup && it.isShown })

        ChannelIO.showMessenger(first)
        val lounge = follow(LoungeActivity::class.java)
        lounge.findViewById<TabLayout>(R.id.ch_navigation_tab).getTabAt(1)!!.select()
        val list = lounge.findViewById<RecyclerView>(R.id.ch_recycler_lounge_chats)
        Host.runUntil("the chats") { list.childCount == 3 }
        list.getChildAt(0).performClick() // c1, its message the latest
        val chat = follow(ChatActivity::class.java)
        Host.runUntil("the chat") { "text: Left open" in Host.screen(chat) }
        val left = PopupStore.get().popupMessage.get()
        managerPosts("While you read")
        Host.runUntil("the message in the chat") { "text: While you read" in Host.screen(chat) }
        // A message for the chat that is open neither replaces the stored popup (same object) nor
        // shows a bubble.
        assertSame(left, PopupStore.get().popupMessage.get())
        assertTrue(Host.views(chat.window.decorView).none { it.id == R.id.ch_root_bubble_popup && it.isShown })
    }

    @Test
    fun aFullScreenAlertShowsItsMediaAndClosesUnreadWhileButtonsAndTapsOpenTheirTargets() {
        bootMember()
        // An alert level, the fullScreen option and one image file select the full-screen popup
        // with a one-page media pager.
        managerPosts("Spring sale", """, "alertLevel": "alert", "options": ["fullScreen"],
            "files": [{"type": "image", "url": "${server.base}/media/splash.png", "width": 100, "height": 100}]""")
        Host.runUntil("the full-screen popup") { shown(R.id.ch_popup_full_screen_popup_content) }
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.ch_pager_full_screen_popup_media).adapter!!.itemCount)
        click(R.id.ch_button_popup_close)
        assertTrue(!shown(R.id.ch_popup_full_screen_popup_content))
        // Closing the full-screen popup keeps the alert counted and sends no PUT, unlike the
        // bubble's close, which marks the chat read.
        assertEquals(1, session()["alert"].asInt)
        assertTrue(server.requests.none { it.method == "PUT" })

        managerPosts("Track it", """, "buttons": [{"title": "Track", "action": {"type": "web", "url": "https://track.example/1"}}]""")
        showsText("Track it")
        // The button opens its web URL as a started intent and the bubble then closes.
        Host.views(activity.window.decorView).first { it is TextView && it.text == "Track" }.performClick()
        assertEquals("https://track.example/1", shadowOf(activity.application).nextStartedActivity.dataString)
        Host.runUntil("the close") { !shown(R.id.ch_root_bubble_popup) }
        managerPosts("See you")
        showsText("See you")
        // A tap on the bubble itself opens its chat, c1, through the chatId extra.
        click(R.id.ch_root_bubble_popup)
        assertEquals("c1", shadowOf(activity.application).nextStartedActivity.getStringExtra("chatId"))
    }
}
