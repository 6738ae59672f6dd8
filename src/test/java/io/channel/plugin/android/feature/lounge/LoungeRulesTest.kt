/*
 * Checks three rules behind the lounge home: how the lounge bundle merges the chat list with the
 * main chat, which chats the home presenter shows, and how the manager working state is chosen.
 * Models are read with the plug-in's custom Gson. The presenter test sets a user in UserStore, so
 * Store.destroy after each test clears that shared state before the next one.
 */
package io.channel.plugin.android.feature.lounge

import androidx.test.core.app.ApplicationProvider
import com.dordavel.channel.plugin.android.model.bundle.LoungeBundleState
import com.dordavel.channel.plugin.android.model.repo.LoungeRepo
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo
import com.dordavel.channel.plugin.android.model.repo.UserChatsRepo
import com.dordavel.channel.plugin.android.model.rest.Session
import com.dordavel.channel.plugin.android.model.rest.User
import com.dordavel.channel.plugin.android.model.rest.UserChat
import com.dordavel.channel.plugin.android.util.ParseUtils
import io.channel.plugin.android.enumerate.AwayOption
import io.channel.plugin.android.enumerate.ExpectedResponseDelay
import io.channel.plugin.android.feature.lounge.screens.home.HomeScreenContract
import io.channel.plugin.android.feature.lounge.screens.home.HomeScreenPresenter
import io.channel.plugin.android.feature.lounge.screens.home.view.ManagerWorkingStateView.State
import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.model.api.UserChatState
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem
import io.channel.plugin.android.store.UserStore
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.util.AppearanceProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The rules the lounge's home rests on. */
@RunWith(RobolectricTestRunner::class)
class LoungeRulesTest {
    @After fun clear() = Store.destroy()

    private inline fun <reified T> json(json: String): T = ParseUtils.getCustomGson().fromJson(json, T::class.java)

    @Test
    fun theBundleAddsTheMainChatToTheChatsWhereTheListsCopyWinsAKey() {
        val chats = json<UserChatsRepo>("""{"userChats": [{"id": "c1", "state": "opened"}, {"id": "c2"}], "sessions": [{"id": "s1", "chatId": "c1"}],
            "managers": [{"id": "m1", "name": "Minji"}]}""")
        val main = json<UserChatRepo>("""{"userChat": {"id": "c1", "state": "closed"}, "session": {"id": "s3", "chatId": "c3"},
            "message": {"id": "msg", "chatId": "c1"}, "managers": [{"id": "m1", "name": "Old"}, {"id": "m2"}]}""")
        // c1 is in both sources. The list's copy wins, so its state stays opened and manager m1
        // keeps the name Minji, while the main chat's session s3 and manager m2 are appended.
        val idle = LoungeBundleState.Idle.newInstance(LoungeRepo(listOf("instagram"), emptyList()), chats, main)
        assertEquals(listOf("c1" to UserChatState.Opened, "c2" to null), idle.userChats.map { it.id to it.state })
        assertEquals(listOf("s1", "s3"), idle.sessions.map { it.id })
        // The main chat's message is the only message.
        assertEquals(listOf("msg"), idle.messages.map { it.id })
        assertEquals(listOf("Minji", null), idle.managers.map { it.name })
        assertEquals(listOf("instagram"), idle.loungeMediaTypes)
        // Without a main chat, the list's chats pass through unchanged.
        assertEquals(listOf("c1", "c2"), LoungeBundleState.Idle.newInstance(LoungeRepo(emptyList(), emptyList()), chats, null).userChats.map { it.id })
    }

    @Test
    fun homeShowsTheMainChatAndTheLatestFourOtherBadgedChatsOfThe30Days() {
        // mainChatId c0 marks the chat that is shown apart from the list.
        UserStore.get().user.set(User("u1", 1, null, null, mainChatId = "c0"))
        var shown: Pair<String?, List<String>>? = null
        // A dynamic proxy serves as the view: only onChatsChange is recorded, as the main chat id
        // and the list ids, and every other call returns null.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HomeScreenContract.View::class.java)) { _, method, args ->
            @Suppress("UNCHECKED_CAST")
            if (method.name == "onChatsChange") shown = (args[0] as ChatMessageContentItem?)?.chatId to (args[1] as List<ChatMessageContentItem>).map { it.chatId }
            null
        } as HomeScreenContract.View
        // Hours since each chat was updated; c6 is 31 days old, outside the 30-day window.
        val hoursAgo = mapOf("c0" to 1, "c1" to 2, "c7" to 3, "c2" to 4, "c3" to 5, "c4" to 6, "c5" to 7, "c6" to 31 * 24)
        val now = System.currentTimeMillis()
        val chats = hoursAgo.map { (id, hours) -> UserChat(id, null, updatedAt = now - hours * 3_600_000L) }
        // Each chat gets one session, and c7's unread count of 0 leaves it unbadged, so it is
        // skipped although it is the third newest.
        val sessions = hoursAgo.keys.map { Session("s$it", it, unread = if (it == "c7") 0 else 1) }
        HomeScreenPresenter(view, false, AppearanceProvider(ApplicationProvider.getApplicationContext())).apply { init() }
            .updateLoungeDataState(LoungeBundleState.Idle(chats, sessions, emptyList(), emptyList(), emptyList(), emptyList(), emptyList()))
        // Of the badged chats c1 to c5 within 30 days, the four newest by updatedAt are kept and
        // c5 is dropped; c0 is passed separately as the main chat.
        assertEquals("c0" to listOf("c1", "c2", "c3", "c4"), shown)
    }

    @Test
    fun theWorkingStateIsAlfThenHiddenThenInOrOutOfOperation() {
        // The defaults describe one operator in operation, a single chat and new chats allowed;
        // each case changes only what it needs.
        fun state(inOperation: Boolean = true, delay: ExpectedResponseDelay = ExpectedResponseDelay.Normal, away: AwayOption = AwayOption.DISABLED,
                  next: Long? = null, operators: List<Manager> = listOf(Manager("m1")), alf: Boolean = false, multi: Boolean = false, allowNewChat: Boolean = true) =
            State.create(true, inOperation, delay, away, next, operators, alf, multi, allowNewChat)
        assertEquals(State.Alf, state(alf = true, multi = true))
        // Multi-chat without ALF and disallowed new chats both hide the state.
        assertEquals(listOf(State.Hidden, State.Hidden), listOf(state(multi = true), state(allowNewChat = false)))
        assertTrue(state() is State.InOperation.ManagersType)
        // A delayed response, or no operators, gives IconType instead of ManagersType.
        assertTrue(state(delay = ExpectedResponseDelay.Delayed) is State.InOperation.IconType && state(operators = emptyList()) is State.InOperation.IconType)
        // Out of operation, a known next time wins over an active away option.
        assertEquals(State.OutOfOperation.NextOperationTime(5), state(inOperation = false, next = 5, away = AwayOption.ACTIVE))
        assertEquals(State.OutOfOperation.AwayActive, state(inOperation = false, away = AwayOption.ACTIVE))
        assertEquals(State.OutOfOperation.OutOfOffice, state(inOperation = false))
    }
}
