/*
 * Boots a member through ChannelBootManager against the test server and checks what lands in the
 * stores and on the server. A known member gets its channel, its user and an auth token, and later
 * boots reuse or refresh that token. An unknown member is denied and nothing is stored.
 */
package com.dordavel.channel.plugin.android

import app.channel.ChannelBootManager
import auth.MemberId
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus
import com.dordavel.channel.plugin.android.open.model.User
import com.jalnevan.tonymolyapp.AppRun
import io.channel.plugin.android.store.AuthTokenStore
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.UserStore
import io.channel.plugin.android.store.base.Store
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.host.Host

class ChannelIOTest : AppRun() {
    /**
     * Waits until the boot callback fires, and the !! fails the test if it never does.
     */
    private fun boot(memberId: String): Pair<BootStatus, User?> {
        var result: Pair<BootStatus, User?>? = null
        ChannelBootManager.boot(MemberId(memberId)) { status, user -> result = status to user }
        Host.runUntil("boot") { result != null }
        return result!!
    }

    private fun paths() = server.requests.map { it.path }

    /**
     * Clearing the stores after each test keeps a booted user from leaking into the next test.
     */
    @After fun clear() = Store.destroy()

    @Test
    fun bootsAMemberIntoTheStoresWithTheAuthToken() {
        start()
        // It is set before the boot so that the server's user record carries this push token.
        ChannelIO.initPushToken("push-1")
        assertEquals(BootStatus.SUCCESS to User("u1", "member-1", "Kim"), boot("member-1"))
        assertEquals("1", ChannelStore.get().channelState.get()?.id)
        assertEquals("u1", UserStore.get().user.get()?.id)
        assertEquals("push-1", server.messenger.state.getAsJsonArray("users")[0].asJsonObject["pushToken"].asString)
        // The token's key joins the channel id, the user id and the application id.
        val token = AuthTokenStore.get().authTokens["1-u1-com.jalnevan.tonymolyapp"]!!
        assertTrue(GlobalStore.get().jwt.get() in server.messenger.sessions)
        Host.runUntil("the socket with the session") { server.messenger.socket.connected("u1") }
        boot("member-1")
        // A second boot with a still-valid token asks for no new token.
        assertEquals(1, paths().count { it == "/app-store/auth-tokens" })
        // An expiry of 0 makes the stored token expired, so the third boot must refresh it rather
        // than issue a new one.
        AuthTokenStore.get().authTokens.upsert(token.copy(accessTokenExpiresAt = 0))
        boot("member-1")
        assertEquals(listOf("/app-store/auth-tokens", "/app-store/auth-tokens/refresh"), paths().filter { it.startsWith("/app-store") })
    }

    @Test
    fun anUnknownMemberIsDeniedAndStoresNothing() {
        start()
        assertEquals(BootStatus.ACCESS_DENIED to null, boot("nobody"))
        assertNull(ChannelStore.get().channelState.get())
        assertTrue(AuthTokenStore.get().authTokens.get().isEmpty())
    }
}
