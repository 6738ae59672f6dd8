package io.channel.plugin.android.socket

import com.dordavel.channel.plugin.android.enumerate.SocketStatus
import com.dordavel.channel.plugin.android.model.etc.Typing
import com.dordavel.channel.plugin.android.util.ParseUtils
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.SocketStore
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.engineio.client.transports.WebSocket
import org.json.JSONObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

/**
 * The messenger's socket. connect() opens it with the session of the last boot; the events the
 * server pushes ("message", "typing") reach on() observers on the main thread.
 */
internal class SocketManager private constructor() {
    private var socket: Socket? = null
    private val events = PublishSubject.create<Pair<String, String>>()

    /**
     * Replaces any open socket. Nothing connects when the boot gave no socket URL.
     */
    fun connect() {
        disconnect()
        val url = GlobalStore.get().socketUrl.get() ?: return
        val options = IO.Options().apply {
            transports = arrayOf(WebSocket.NAME)
            auth = mapOf("jwt" to GlobalStore.get().jwt.get())
            forceNew = true
        }
        socket = IO.socket(url, options).apply {
            on(Socket.EVENT_CONNECT) { SocketStore.get().socketState.set(SocketStatus.CONNECTED) }
            on(Socket.EVENT_DISCONNECT) { SocketStore.get().socketState.set(SocketStatus.DISCONNECTED) }
            EVENTS.forEach { name -> on(name) { args -> events.onNext(name to args.first().toString()) } }
            connect()
        }
    }

    fun disconnect() {
        socket?.off()
        socket?.disconnect()
        socket = null
        SocketStore.get().socketState.set(SocketStatus.DISCONNECTED)
    }

    /**
     * Sent once the socket is connected; dropped when there is no socket.
     */
    fun typing(typing: Typing) {
        socket?.emit("typing", JSONObject(ParseUtils.getCustomGson().toJson(typing)))
    }

    fun <T> on(event: String, type: Class<T>): Observable<T> =
        events.filter { it.first == event }
            .map { ParseUtils.getCustomGson().fromJson(it.second, type) }
            .onBackpressureBuffer()
            .observeOn(AndroidSchedulers.mainThread())

    companion object {
        private val EVENTS = listOf("message", "typing")
        private val instance by lazy { SocketManager() }

        @JvmStatic
        fun get(): SocketManager = instance
    }
}
