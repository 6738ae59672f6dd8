/*
 * One lazily created SocketManager owns a Socket.IO client. connect() first closes any open
 * socket, then builds a WebSocket-only connection authenticated with the boot's JWT. Each name in
 * EVENTS gets a handler that parses the payload with the custom Gson and posts the model on RxBus.
 * Connect and disconnect events are mirrored into SocketStore's state.
 */
package io.channel.plugin.android.socket

import com.dordavel.channel.plugin.android.enumerate.SocketStatus
import com.dordavel.channel.plugin.android.global.RxBus
import com.dordavel.channel.plugin.android.model.etc.Typing
import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.util.ParseUtils
import io.channel.plugin.android.model.api.Bot
import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.model.response.ChatSessionBus
import io.channel.plugin.android.model.socket.UserChatSocketData
import io.channel.plugin.android.model.socket.UserSocketData
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.SocketStore
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.engineio.client.transports.WebSocket
import org.json.JSONObject

/**
 * The messenger's socket. connect() opens it with the session of the last boot; each event the
 * server pushes is posted on RxBus as its model.
 */
internal class SocketManager private constructor() {
    /**
     * The live socket, or null after disconnect() or when connect() found no URL.
     */
    private var socket: Socket? = null

    /**
     * Replaces any open socket. Nothing connects when the boot gave no socket URL.
     */
    fun connect() {
        // Always closes the old socket first, so at most one socket posts events.
        disconnect()
        // With no URL, the state stays DISCONNECTED, as disconnect() just set it.
        val url = GlobalStore.get().socketUrl.get() ?: return
        val options = IO.Options().apply {
            // WebSocket only, with no polling transport.
            transports = arrayOf(WebSocket.NAME)
            auth = mapOf("jwt" to GlobalStore.get().jwt.get())
            // Asks for a new connection instead of the client's cached one for the same URL, so
            // the new JWT is sent.
            forceNew = true
        }
        socket = IO.socket(url, options).apply {
            on(Socket.EVENT_CONNECT) { SocketStore.get().socketState.set(SocketStatus.CONNECTED) }
            on(Socket.EVENT_DISCONNECT) { SocketStore.get().socketState.set(SocketStatus.DISCONNECTED) }
            // Each payload's first argument is read as JSON into the model class mapped to its
            // event name, and the result is posted on RxBus.
            EVENTS.forEach { (name, type) -> on(name) { args -> RxBus.post(ParseUtils.getCustomGson().fromJson(args.first().toString(), type)) } }
            // Connects only after every handler is registered, so no early event goes unhandled.
            connect()
        }
    }

    fun disconnect() {
        // Listeners are removed before disconnecting, so the disconnect handler does not run. That
        // is why the state is set directly below.
        socket?.off()
        socket?.disconnect()
        socket = null
        // Set even when there was no socket.
        SocketStore.get().socketState.set(SocketStatus.DISCONNECTED)
    }

    /**
     * Sent once the socket is connected; dropped when there is no socket.
     */
    fun typing(typing: Typing) {
        // Typing goes through Gson into a JSONObject before it is emitted.
        socket?.emit("typing", JSONObject(ParseUtils.getCustomGson().toJson(typing)))
    }

    companion object {
        /**
         * The server's event names and the models their payloads are parsed into.
         */
        private val EVENTS = mapOf(
            "userChat" to UserChatSocketData::class.java,
            "session" to ChatSessionBus::class.java,
            "message" to Message::class.java,
            "manager" to Manager::class.java,
            "bot" to Bot::class.java,
            "channel" to Channel::class.java,
            "user" to UserSocketData::class.java,
        )
        /**
         * Made on first get() and shared from then on.
         */
        private val instance by lazy { SocketManager() }

        @JvmStatic
        fun get(): SocketManager = instance
    }
}
