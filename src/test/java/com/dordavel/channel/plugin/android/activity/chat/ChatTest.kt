/*
 * Drives the chat screen end to end. Each test boots member-1 after the app's start, opens a chat
 * through the plug-in's intent or a push popup, then acts on views and checks both the screen and
 * what the test server recorded. Helpers find views by id, by exact text or by a chip's tag, and
 * they wait through Host.runUntil rather than fixed sleeps.
 */
package com.dordavel.channel.plugin.android.activity.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.channel.ChannelBootManager
import auth.MemberId
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.util.ResUtils
import com.google.firebase.messaging.RemoteMessage
import com.jalnevan.tonymolyapp.AppRun
import com.jalnevan.tonymolyapp.fcm.MyFirebaseMessagingService
import io.channel.plugin.android.feature.chat.command.input.CommandChipView
import io.channel.plugin.android.model.api.ChannelOperation
import io.channel.plugin.android.store.ChannelOperationStore
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.base.Store
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import standin.host.Host
import java.io.File
import java.util.concurrent.TimeUnit

/** The chat screen as the plug-in opens it after the app's start, against the stand-in's messenger. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatTest : AppRun() {
    /**
     * open sets this and replaces it each time another chat opens, so the helpers always act on
     * the latest screen.
     */
    private lateinit var chat: ChatActivity

    /**
     * RxJavaHooks.reset undoes any computation scheduler a test swapped in, and Store.destroy
     * drops the booted state.
     */
    @After fun clear() {
        Store.destroy()
        RxJavaHooks.reset()
    }

    /**
     * Reaches home first, then gives the messaging service a device token so the boot can carry
     * it. The wait covers both the boot callback and the socket connecting for u1.
     */
    private fun boot() {
        start()
        toHome()
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("device-1")
        var booted = false
        ChannelBootManager.boot(MemberId("member-1")) { _, _ -> booted = true }
        Host.runUntil("boot") { booted && server.messenger.socket.connected("u1") }
    }

    /**
     * chatIntent must return an intent for the id, and the !! fails the test otherwise.
     */
    private fun open(chatId: String) = open(ChannelIO.chatIntent(activity, chatId)!!)

    private fun open(intent: Intent) {
        // setup drives the activity through create, start and resume before the wait for its
        // title.
        chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        Host.runUntil("the chat") { chat.findViewById<View>(R.id.ch_text_chat_title_title).isShown }
    }

    /**
     * Lines from Host.screen lose their text: prefix so that tests can match plain strings.
     */
    private fun screen() = Host.screen(chat).map { it.removePrefix("text: ") }

    /**
     * Passes once some line contains the text, not only when a line equals it.
     */
    private fun shows(text: String) = Host.runUntil(text) { screen().any { text in it } }

    private fun <T : View> at(id: Int): T = chat.findViewById(id)

    /**
     * setText replaces the whole input at once, as a paste would, rather than key by key.
     */
    private fun type(text: String) = at<EditText>(R.id.ch_edit_chat_input).setText(text).also { Host.runUntil("typing") { true } }

    /**
     * Clicks the first shown TextView whose text equals the given text exactly, and first throws
     * if there is none.
     */
    private fun tap(text: String) = Host.views(chat.window.decorView).first { it is TextView && it.isShown && it.text.toString() == text }.performClick()

    /**
     * Waits for the text to appear in the list, then clicks the row view that holds it rather than
     * the label itself.
     */
    private fun tapRow(list: Int, text: String) = at<RecyclerView>(list).let { rv ->
        Host.runUntil(text) { Host.views(rv).any { it is TextView && it.text.toString() == text } }
        (0 until rv.childCount).map(rv::getChildAt).first { row -> Host.views(row).any { it is TextView && it.text.toString() == text } }.performClick()
    }

    /**
     * Chips are found by their parameter id set as the view tag. This helper returns the chip's
     * value field, and card returns its card.
     */
    private fun chip(paramId: String) = chat.window.decorView.findViewWithTag<CommandChipView>(paramId).findViewById<EditText>(R.id.ch_edit_chat_command_chip_value)

    private fun card(paramId: String) = chat.window.decorView.findViewWithTag<CommandChipView>(paramId).findViewById<CardView>(R.id.ch_layout_chat_command_chip)

    @Test
    fun aPopupTapOpensTheChatWhereTypingGoesOverTheSocketAndASentMessageIsStored() {
        // With a TestScheduler as the computation scheduler, the typing timeout moves only when
        // the test advances it.
        val timers = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { timers }
        boot()
        // A manager posts to c1 over HTTP, so the server records a push for the user.
        val post = Request.Builder().url(server.base + "/manager/user-chats/c1/messages").header("x-manager", "m1")
            .post(RequestBody.create(MediaType.get("application/json"), """{"plainText": "Anything else?"}""")).build()
        OkHttpClient().newCall(post).execute().close()
        // Hands the last recorded push to the messaging service as if it had just arrived.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(server.messenger.pushes.last().second))
        Host.runUntil("the popup") { activity.findViewById<View>(R.id.ch_root_bubble_popup)?.isShown == true }
        activity.findViewById<View>(R.id.ch_root_bubble_popup).performClick()
        // The popup click only starts an activity, so the test builds that activity from the
        // recorded intent.
        open(shadowOf(activity.application).nextStartedActivity)
        shows("Anything else?")

        type("Hello")
        val typing = { server.messenger.socket.typing["c1"].orEmpty() }
        // Typing sends a single start event for u1 in c1.
        Host.runUntil("typing start") { typing() == listOf("u1:start") }
        timers.advanceTimeBy(15, TimeUnit.SECONDS) // idle for the time the input sets
        // Stop follows only after the clock has moved, so the list grows to exactly two events.
        Host.runUntil("typing stop") { typing() == listOf("u1:start", "u1:stop") }
        at<View>(R.id.ch_button_chat_input_send).performClick()
        shows("Hello")
        // The server stored the sent text as its last message.
        assertEquals("Hello", server.messenger.list("messages").last()["plainText"].asString)

        // A draft typed before the chat closes must be back in the input when c1 opens again.
        type("See you")
        chat.finish()
        open("c1")
        assertEquals("See you", at<EditText>(R.id.ch_edit_chat_input).text.toString())
    }

    @Test
    fun theTitleFollowsWhoHandlesTheChatAndTheChannelsHours() {
        boot()
        open("c3")
        // c3 is answered by AI, so the title shows the AI name and the AI icon.
        shows("AI is answering now")
        assertTrue("Tony AI" in screen() && at<View>(R.id.ch_image_chat_title_ai).isShown)
        Host.runUntil("the banner's button") { at<View>(R.id.ch_button_expandable_text_banner).isShown }
        open("c1")
        // For c1, the first two screen lines are the manager's name and the usual reply time.
        assertEquals(listOf("Minji", "Usually replies instantly"), screen().take(2))
        assertFalse(at<View>(R.id.ch_image_chat_title_ai).isShown)
        // Replacing the operations in the store is enough, and the shown title updates without
        // reopening the chat.
        ChannelOperationStore.get().channelOperations.set(listOf(ChannelOperation("op1", true, false, "normal", "disabled", null)))
        shows("Out of office")
    }

    @Test
    fun commandsRunWithTheirParametersFromTheStandInsApps() {
        boot()
        open("c1")
        // The prefix /ex leaves only /exchange among the listed commands.
        type("/ex")
        assertEquals(listOf("/exchange"), Host.views(at<View>(R.id.ch_recycler_chat_commands)).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.startsWith("/") }.toList())
        tapRow(R.id.ch_recycler_chat_commands, "/exchange")
        // The command's parameter input is open once a shown field carries the hint for more
        // parameters.
        Host.runUntil("the placeholder") { Host.views(chat.window.decorView).any { it is EditText && it.isShown && it.hint == "Add more parameters" } }
        assertTrue(at<View>(R.id.ch_recycler_chat_parameters).isShown && "reason" in screen())

        // abc in the number field fails on execute: the card turns the lighter orange, and no
        // request reaches the app endpoints under /front/apps/.
        chip("p-exchange-number").setText("abc")
        at<View>(R.id.ch_button_chat_command_input_execute).performClick()
        Host.runUntil("the invalid state") { true }
        assertEquals(ResUtils.getThemedColor(chat, R.color.ch_bgtxt_orange_lighter), card("p-exchange-number").cardBackgroundColor.defaultColor)
        assertTrue(server.requests.none { it.path.startsWith("/front/apps/") })

        chip("p-exchange-number").setText("1001")
        card("p-exchange-size").performClick() // the user taps the chip
        chip("p-exchange-size").setText("300")
        // Choosing the suggestion writes its value, 300ml, into the chip, not its label, Regular
        // 300ml.
        tapRow(R.id.ch_recycler_chat_auto_complete, "Regular 300ml")
        assertEquals("300ml", chip("p-exchange-size").text.toString())
        at<View>(R.id.ch_button_chat_command_input_execute).performClick()
        // The app's answer appears as a message and the plain input comes back.
        shows("Exchange of order 1001 (Wonder Ceramide Mochi Toner) for size 300ml requested.")
        assertTrue(at<View>(R.id.ch_edit_chat_input).isShown)

        // An order the app does not know comes back as a toast carrying the app's error text.
        type("/order")
        tapRow(R.id.ch_recycler_chat_commands, "/order")
        Host.runUntil("the chip") { chat.window.decorView.findViewWithTag<View>("p-order-number") != null }
        chip("p-order-number").setText("9999")
        at<View>(R.id.ch_button_chat_command_input_execute).performClick()
        Host.runUntil("the error") { ShadowToast.getLatestToast() != null }
        assertTrue(Host.views(ShadowToast.getLatestToast().view!!).any { it is TextView && it.text.toString() == "No order 9999" })
        // Cancel closes the command input and brings back the plain input.
        at<View>(R.id.ch_button_chat_command_input_cancel).performClick()
        assertTrue(at<View>(R.id.ch_edit_chat_input).isShown && !at<View>(R.id.ch_view_chat_interaction_command_input).isShown)
    }

    @Test
    fun aRowTappedAsItsListEmptiesDoesNothing() {
        boot()
        open("c1")
        // Clicks a row only after its adapter was given a null list, so the click arrives for a
        // row whose data is gone.
        val tapGoing = { list: Int -> at<RecyclerView>(list).let { rv -> rv.getChildAt(0).also { (rv.adapter as ListAdapter<*, *>).submitList(null) }.performClick() } }
        type("/ex")
        // Exactly one row, /exchange, is the one clicked after its list empties.
        Host.runUntil("the commands") { at<RecyclerView>(R.id.ch_recycler_chat_commands).childCount == 1 }
        tapGoing(R.id.ch_recycler_chat_commands)
        // A new prefix lists /exchange again so that the flow can go on to the parameters.
        type("/exc")
        tapRow(R.id.ch_recycler_chat_commands, "/exchange")
        Host.runUntil("the parameters") { at<RecyclerView>(R.id.ch_recycler_chat_parameters).childCount > 0 }
        tapGoing(R.id.ch_recycler_chat_parameters)
        card("p-exchange-size").performClick()
        chip("p-exchange-size").setText("300")
        Host.runUntil("the suggestions") { at<RecyclerView>(R.id.ch_recycler_chat_auto_complete).childCount > 0 }
        // The stale suggestion click must not write into the chip, which keeps the typed 300.
        tapGoing(R.id.ch_recycler_chat_auto_complete)
        assertEquals("300", chip("p-exchange-size").text.toString())
    }

    @Test
    fun aClosedChatOffersANewChatAndAFailedSendOffersARetry() {
        boot()
        open("c2")
        // c2 has ended, so the screen offers a new chat in place of the input.
        shows("This chat has ended.")
        tap("New chat")
        // New chat starts a chat activity for the new id c7, which the test then opens as it did
        // the popup's.
        Host.runUntil("the new chat") { shadowOf(activity.application).peekNextStartedActivity()?.getStringExtra("chatId") == "c7" }
        open(shadowOf(activity.application).nextStartedActivity)

        val session = GlobalStore.get().jwt.get()!!
        val user = server.messenger.sessions.remove(session)!! // the server turns the session away
        type("Are you there?")
        at<View>(R.id.ch_button_chat_input_send).performClick()
        // With the session refused, the send fails and the retry view replaces the input.
        Host.runUntil("the retry view") { at<View>(R.id.ch_view_chat_interaction_input_retry).isShown }
        at<View>(R.id.ch_layout_chat_interaction_input).isShown.let(::assertFalse)
        at<View>(R.id.ch_button_chat_input_attach).performClick() // a file picked while the server refuses
        val file = File(chat.cacheDir, "receipt.txt").apply { writeText("order 1001") }
        // Answers the picker with the file's URI, as if the user had chosen it.
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shows("Not sent: receipt.txt (tap to retry)")
        // Putting the session back lets the retries succeed.
        server.messenger.sessions[session] = user
        // Retry resends the failed text, while the failed file is resent only by tapping its own
        // message.
        at<View>(R.id.ch_button_chat_input_retry).performClick()
        shows("Are you there?")
        tap("Not sent: receipt.txt (tap to retry)")
        Host.runUntil("the file's message") { "receipt.txt" in screen() }
        val sent = server.messenger.list("messages").filter { it["chatId"].asString == "c7" }
        // The server got c7's messages in retry order: the text first, then the file. A file
        // message is matched by its first file's name when plainText is absent.
        assertEquals(listOf("Are you there?", "receipt.txt"), sent.map { it["plainText"]?.asString ?: it["files"].asJsonArray[0].asJsonObject["name"].asString })
        assertTrue(at<View>(R.id.ch_edit_chat_input).isShown)
    }

    @Test
    fun handlingButtonsAndTheLanguageSuggestionActOnTheChat() {
        boot()
        open("c1")
        // The language suggestion is the text starting with Chatting in English, and its last
        // clickable span makes the switch.
        val log = Host.views(chat.window.decorView).first { it is TextView && it.text.startsWith("Chatting in English") } as TextView
        (log.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).last().onClick(log) }
        shows("Switched to 한국어.")
        // Switching stores ko as the chat's language on the server.
        assertEquals("ko", server.messenger.list("userChats")[0]["language"].asString)
        // A handling button answers in the chat, removes the other option and leaves handling
        // unset on the server.
        tap("Track my order")
        shows("Type /order and your order number to see where it is.")
        assertFalse("Talk to a person" in screen())
        assertEquals(null, server.messenger.list("userChats")[0]["handling"])

    }
}
