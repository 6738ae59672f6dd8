/*
 * Robolectric tests drive the lounge screen end to end: each test starts the app, goes to its home
 * page and hands a bootToChannel link to the web view's client, which leads to the lounge activity
 * being started against the test server. open and boot set the lateinit lounge field, so every
 * other helper (home, screen, tap, opened) needs a boot to have run first. Fetches run on
 * background threads while the main looper only advances by hand, so the tests poll with
 * Host.runUntil. Starts are taken from the application's shadow queue, so each opened call
 * consumes exactly one start.
 */
package io.channel.plugin.android.feature.lounge

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity
import com.google.android.material.tabs.TabLayout
import com.jalnevan.tonymolyapp.AppRun
import io.channel.plugin.android.feature.lounge.navigation.LoungeNavigationTab
import io.channel.plugin.android.feature.lounge.screens.LoungeScreenType
import io.channel.plugin.android.feature.lounge.screens.home.view.ManagerWorkingStateView
import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.view.ChLoadingBox
import io.channel.plugin.android.view.loadingbox.model.ErrorState
import io.channel.plugin.android.view.loadingbox.model.IdleState
import io.channel.plugin.android.view.loadingbox.model.LoadingState
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.host.Host

/** bootToChannel from the shop's page opens the lounge with the stand-in's channel and the member's chats. */
class LoungeTest : AppRun() {
    private lateinit var lounge: LoungeActivity
    /**
     * A getter, so the shadow is looked up on each use; the queue of started intents it gives is
     * the application's, shared by every activity.
     */
    private val started get() = shadowOf(activity.application)

    /**
     * Stores are singletons that outlive a test, so they are reset after each one; otherwise a
     * channel or jwt from one test would carry into the next.
     */
    @After fun clear() = Store.destroy()

    /** The page boots [member]; the lounge it opens starts (and runs [opening]) while the stand-in holds its answers. */
    private fun open(member: String, opening: () -> Unit = {}) {
        start()
        toHome()
        boot(member, opening)
    }

    private fun boot(member: String, opening: () -> Unit = {}) {
        val web = view<WebView>(com.jalnevan.tonymolyapp.R.id.web_view)
        // Calls the client's override the way a real navigation to the link would, so the app
        // reacts as if the page had navigated there.
        web.webViewClient.shouldOverrideUrlLoading(web, Host.request("tonystreet://bootToChannel?memberId=$member"))
        // passes over what else the app starts (the permission request)
        Host.runUntil("the lounge's start") { started.peekNextStartedActivity()?.component?.className == LoungeActivity::class.java.name || started.nextStartedActivity.let { false } }
        // While this lock is held the server keeps its answers back, so opening sees the screen
        // before any fetch completes, such as the LoadingState checked in the first test.
        synchronized(server) {
            lounge = Host.follow(LoungeActivity::class.java)!!
            opening()
        }
        // Ends once home leaves LoadingState for either content or an error, so tests that expect
        // an error also get past here.
        Host.runUntil("the lounge") { home().getState() !is LoadingState }
    }

    private fun home() = lounge.findViewById<ChLoadingBox>(R.id.ch_loading_box_lounge_home)

    /**
     * Each entry reads like "text: Write a message", which is why the assertions add that prefix.
     */
    private fun screen() = Host.screen(lounge)

    /** Taps the text where the screen (or a dialog over it) shows it. */
    private fun tap(text: String) {
        // Searches the activity window and every shown dialog, since a tapped text may sit in a
        // dialog over the lounge; first throws if no visible TextView has exactly that text.
        var view = (listOf(lounge.window.decorView) + Host.dialogs().map { it.window!!.decorView }).flatMap { Host.views(it).toList() }
            .first { it is TextView && it.text == text && Host.shown(it) }
        // Climbs to the nearest ancestor with a click listener, because the label itself often has
        // none.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        // A predicate that is already true still ends with one looper idle, which lets the work
        // the click posted run.
        Host.runUntil("the tap") { true }
    }

    /** The chat id, or the link, of what the lounge opened. */
    private fun opened(): String? {
        Host.runUntil("the start") { started.peekNextStartedActivity() != null }
        // Chat screens carry the chat id as the chatId extra, while links go out with the URL as
        // the intent's data, so this one read covers both kinds of start.
        return started.nextStartedActivity.run { getStringExtra("chatId") ?: dataString }
    }

    @Test
    fun homeShowsTheChannelTheMainChatWithTheUnreadOneAndWidgetsWhoseTriggerRuns() {
        // This block runs while responses are held, so the loading state and the loading brand
        // cover are checked before any data arrives.
        open("member-4") {
            assertEquals(LoadingState, home().getState())
            assertTrue(Host.shown(lounge.findViewById(R.id.ch_view_home_screen_loading_brand_cover_image)))
        }
        assertTrue(Host.shown(lounge.findViewById(R.id.ch_view_lounge_brand_cover)))
        assertTrue(screen().containsAll(listOf("TonyMoly", "Do you ship to Busan?", "Usually replies instantly", "Write a message",
            "Jisoo", "Your order #1024 has shipped.", "Track my order").map { "text: $it" }))
        // With chats present, home offers no New chat button; the test without chats taps it.
        assertTrue("text: New chat" !in screen())
        tap("Operating hours (Asia/Seoul) ▾")
        assertTrue(screen().any { "Mon 09:00–18:00" in it })
        tap("Write a message")
        assertEquals("l1", opened())
        tap("Track my order")
        assertEquals("https://tonymoly.example/orders", opened())
        // Opening a widget's link also makes the server record a trigger carrying the widget id
        // and u4, the user member-4 boots as.
        val trigger = server.messenger.list("appWidgetTriggers").single()
        assertEquals("w1" to "u4", trigger["appWidgetId"].asString to trigger["userId"].asString)
    }

    @Test
    fun anotherMembersBootOpensTheLoungeOnThatMembersUser() {
        open("member-2")
        // A second boot over a running lounge; the checks after it show the lounge now reflects
        // member-4's user, not member-2's.
        boot("member-4")
        assertTrue("text: Do you ship to Busan?" in screen())
        tap("Track my order")
        opened()
        assertEquals("u4", server.messenger.list("appWidgetTriggers").single()["userId"].asString)
    }

    @Test
    fun withoutChatsHomeWelcomesWithNewChatAndTheMessengersWhoseSheetConnects() {
        open("member-2")
        assertTrue("text: Hi! Ask us anything about your order." in screen())
        tap("New chat") // made on the server, then open
        // Only peeks, unlike opened, so the start stays queued for Host.follow to build the chat
        // activity from it.
        Host.runUntil("the new chat") { started.peekNextStartedActivity() != null }
        val chat = Host.follow(ChatActivity::class.java)!!
        // The opened chat must be the newest userChats entry the server holds for u2, which is the
        // one the tap just created.
        assertEquals(server.messenger.list("userChats").last { it["userId"].asString == "u2" }["id"].asString, chat.intent.getStringExtra("chatId"))
        // Only some messengers show on home; the one tapped below appears only after More.
        assertTrue(screen().containsAll(listOf("text: Instagram", "text: LINE")) && "text: KakaoTalk" !in screen())
        tap("More")
        assertTrue("text: Naver TalkTalk" in screen())
        tap("KakaoTalk")
        assertEquals("https://kakao.example/tonymoly", opened())
    }

    @Test
    fun theChatsTabListsTheChatsWithTheirBadgeOpensOneAndLeavesOneOnTheStandIn() {
        open("member-4") {
            // Selecting the chats tab while responses are held catches its loading placeholder
            // before the list is served.
            lounge.findViewById<TabLayout>(R.id.ch_navigation_tab).getTabAt(1)!!.select()
            assertTrue(Host.shown(lounge.findViewById(R.id.ch_view_lounge_chats_loading)))
        }
        val list = lounge.findViewById<RecyclerView>(R.id.ch_recycler_lounge_chats)
        Host.runUntil("the chats") { list.childCount == 3 }
        assertEquals(listOf("Jisoo", "TonyMoly", "Minji").map { "text: $it" }, screen().filter { it in setOf("text: Jisoo", "text: TonyMoly", "text: Minji") })
        assertEquals(2, screen().count { it == "text: 1" }) // Jisoo's alert, and the tab's
        list.getChildAt(0).performClick()
        assertEquals("l2", opened())
        // A long press on the third row leaves its chat; the wait needs both the row gone and l3
        // gone from the server.
        list.getChildAt(2).performLongClick()
        Host.runUntil("the leave") { list.childCount == 2 && server.messenger.list("userChats").none { it["id"].asString == "l3" } }
    }

    @Test
    fun theWorkingStateAndTheTabsRedrawWhole() {
        open("member-4")
        val working = lounge.findViewById<ManagerWorkingStateView>(R.id.ch_view_main_chat_manager_working_state)
        working.setState(ManagerWorkingStateView.State.OutOfOperation.AwayActive)
        // Going from an out-of-operation state to Alf must redraw the whole view: the in-operation
        // layout shows again and the out-of-operation one hides.
        working.setState(ManagerWorkingStateView.State.Alf)
        assertTrue(working.findViewById<View>(R.id.ch_layout_in_operation).isShown)
        assertFalse(working.findViewById<View>(R.id.ch_layout_out_of_operation).isShown)
        lounge.findViewById<LoungeNavigationTab>(R.id.ch_navigation_lounge).setTabItems(LoungeScreenType.values().toList())
        // The count staying at two shows that setTabItems replaces the existing tabs instead of
        // adding to them.
        assertEquals(2, lounge.findViewById<TabLayout>(R.id.ch_navigation_tab).tabCount)
    }

    /** Manager m1 posts [text] in member-4's chat [chatId], as an alert. */
    private fun managerPosts(chatId: String, text: String) {
        // Posts as manager m1 with alertLevel alert, which is what the badge counts in the callers
        // rely on; text goes into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        val post = Request.Builder().url(server.base + "/manager/user-chats/$chatId/messages").header("x-manager", "m1")
            .post(RequestBody.create(MediaType.get("application/json"), """{"blocks": [{"type": "text", "value": "$text"}], "alertLevel": "alert"}""")).build()
        OkHttpClient().newCall(post).execute().close()
    }

    @Test
    fun aManagersMessageShowsOnHomeAndInTheChatsTabWithoutAReload() {
        open("member-4")
        // The message is meant to arrive over the socket, so the post waits until u4 is connected.
        Host.runUntil("the socket") { server.messenger.socket.connected("u4") }
        // Counts the chat-list fetches so far; the equality at the end shows that both screens
        // updated without another fetch.
        val fetches = server.requests.count { it.path == "/front/user-chats" }
        managerPosts("l3", "Back in stock!")
        Host.runUntil("the message on home") { "text: Back in stock!" in screen() }
        lounge.findViewById<TabLayout>(R.id.ch_navigation_tab).getTabAt(1)!!.select()
        Host.runUntil("the chats tab") { "text: Back in stock!" in screen() && "text: 2" in screen() } // two chats with an alert
        assertEquals(fetches, server.requests.count { it.path == "/front/user-chats" })
    }

    @Test
    fun readAllMarksTheChatsReadOnTheServerAndClearsTheBadges() {
        open("member-4")
        Host.runUntil("the socket") { server.messenger.socket.connected("u4") }
        val readAll = lounge.findViewById<View>(R.id.ch_button_lounge_read_all)
        readAll.performClick()
        // The button is disabled while the read-all request runs and is enabled again when it
        // completes; the wait needs that and every session zeroed.
        assertTrue(!readAll.isEnabled)
        Host.runUntil("read") { readAll.isEnabled && server.messenger.list("sessions").all { it["unread"].asInt == 0 && it["alert"].asInt == 0 } }
        // The recent chats card hides once nothing is left unread.
        Host.runUntil("no badge") { "text: 1" !in screen() && !Host.shown(lounge.findViewById(R.id.ch_card_lounge_recent_chats)) }
    }

    @Test
    fun homeShowsTheChannelsMediaPostsAndATapOpensOne() {
        open("member-4")
        val posts = lounge.findViewById<ViewGroup>(R.id.ch_layout_lounge_media)
        // The media posts load after the lounge itself, so the test waits for both rows and for
        // the section to show.
        Host.runUntil("the posts") { posts.childCount == 2 && Host.shown(posts) }
        posts.getChildAt(1).performClick()
        assertEquals("https://instagram.example/p/2", opened())
    }

    @Test
    fun errorsShowTheConstraintAMissingChannelAndAFailedFetchThatRefreshLoadsAgain() {
        // member-3's boot is refused, and home shows the text that ChLoadingBoxTest maps from a
        // 422.
        open("member-3")
        assertTrue("text: You have no access to this channel." in screen())
        Store.destroy()
        ChannelIO.showMessenger(lounge)
        lounge = Host.follow(LoungeActivity::class.java)!!
        // With the stores emptied there is no channel, so the reopened lounge falls into an
        // ErrorState caused by a NullPointerException, shown with the generic text.
        assertTrue((home().getState() as ErrorState).throwable is NullPointerException)
        assertTrue("text: Something went wrong." in screen())
        server.route("GET /front/user-chats") { MockResponse().setResponseCode(503) }
        // Setting the channel starts the home fetch again; with user chats routed to 503, it fails
        // with the unavailable text.
        ChannelStore.get().channelState.set(Channel("1", "TonyMoly")) // as a boot does
        Host.runUntil("the failed fetch") { "text: The service is unavailable for a while. Please try again later." in screen() }
        server.route("GET /front/user-chats") { MockResponse().setBody("""{"userChats": []}""") }
        // After the route is switched to a good empty list, Try again reloads and the box reaches
        // IdleState.
        tap("Try again")
        Host.runUntil("the reload") { home().getState() is IdleState }
    }
}
