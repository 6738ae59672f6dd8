// Stand-in for the messenger's socket: Socket.IO v4 over Engine.IO v4 websockets (open, connect, event, ping/pong); keeps typing per chat, pushes events to a user.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.util.Timer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.timer

/**
 * Registers each websocket under the user id of the session whose jwt its connect packet carries;
 * emit writes to that socket, and the socket's typing events are added to typing.
 */
class MessengerSocket(private val sessions: Map<String, JsonObject>) {
    /** Typing actions received per chat id, in order, as "userId:action". */
    val typing = ConcurrentHashMap<String, MutableList<String>>()
    private val users = ConcurrentHashMap<String, WebSocket>()

    fun connected(userId: String) = users.containsKey(userId)

    /** Sends the event to the user's socket; false when the user has none. */
    fun emit(userId: String, event: String, data: JsonElement): Boolean =
        users[userId]?.send("42" + JsonArray().apply { add(event); add(data) }) ?: false

    fun upgrade(): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        var userId: String? = null
        var pings: Timer? = null

        override fun onOpen(ws: WebSocket, response: Response) {
            ws.send("0" + JsonObject().apply {
                addProperty("sid", UUID.randomUUID().toString()); add("upgrades", JsonArray())
                addProperty("pingInterval", PING); addProperty("pingTimeout", PING); addProperty("maxPayload", 1_000_000)
            })
            pings = timer(daemon = true, initialDelay = PING, period = PING) { ws.send("2") }
        }

        override fun onMessage(ws: WebSocket, text: String) {
            // Pongs are ignored and nothing ever times out, unlike an Engine.IO v4 server, which
            // closes a socket whose pong does not arrive in time.
            if (!text.startsWith("4")) return // "3" is the pong
            val body = text.drop(2)
            when (text.getOrNull(1)) {
                '0' -> { // connect, with the session's jwt as auth
                    val auth = body.takeIf { it.isNotEmpty() }?.let { JsonParser.parseString(it).asJsonObject }
                    val user = auth?.get("jwt")?.asString?.let(sessions::get)
                    if (user == null) ws.send("44" + """{"message":"unknown session"}""")
                    else {
                        userId = user["id"].asString.also { users[it] = ws }
                        ws.send("40" + """{"sid":"${UUID.randomUUID()}"}""")
                    }
                }
                '2' -> { // event: [name, data]
                    val event = JsonParser.parseString(body).asJsonArray
                    val data = event[1].asJsonObject
                    if (event[0].asString == "typing" && userId != null)
                        typing.getOrPut(data["chatId"].asString) { CopyOnWriteArrayList() } += "$userId:${data["action"].asString}"
                }
            }
        }

        override fun onClosing(ws: WebSocket, code: Int, reason: String) = ws.close(1000, null).let { closed(ws) }

        override fun onFailure(ws: WebSocket, t: Throwable, response: Response?) = closed(ws)

        fun closed(ws: WebSocket) {
            pings?.cancel()
            userId?.let { users.remove(it, ws) }
        }
    })

    companion object {
        const val PING = 20_000L
    }
}
