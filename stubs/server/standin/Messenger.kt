// Stand-in for the messenger's server (REST): boot, sessions, app store auth tokens, user chats and messages, the lounge, over stubs/data/messenger.json.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class Messenger(server: StandInServer) {
    val state: JsonObject = JsonParser.parseString(File(server.dir, "messenger.json").readText().replace("\${base}", server.base)).asJsonObject
    val sessions = HashMap<String, JsonObject>()
    private val refreshTokens = HashMap<String, JsonObject>()
    /** The pushes for users' devices, as Google's push service would take them: (push token, data). */
    val pushes = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    init {
        val now = System.currentTimeMillis() // a negative time in the data counts back from now
        for (o in list("userChats") + list("messages")) for (k in listOf("createdAt", "updatedAt"))
            o[k]?.asLong?.takeIf { it < 0 }?.let { o.addProperty(k, now + it) }
        server.route("POST /front/boot") { boot(body(it)) }
        server.route("GET /front/channels/*") { req -> // .../{channelId}/operations or /lounge
            when (segments(req).getOrNull(4)) {
                "operations" -> json(JsonObject().apply {
                    add("channelOperations", state["channelOperations"])
                    add("operators", JsonArray().apply { list("managers").filter { it["operator"]?.asBoolean == true }.forEach(::add) })
                })
                "lounge" -> json(state.getAsJsonObject("lounge"))
                else -> notFound()
            }
        }
        server.route("GET /front/footer-categories") { json(JsonObject().apply { add("footerCategories", state["footerCategories"]) }) }
        server.route("GET /document/channels/*") { json(JsonObject().apply { add("websiteUrls", state["websiteUrls"]) }) }
        server.route("GET /front/app-messengers") { json(JsonObject().apply { add("appMessengers", state["appMessengers"]) }) }
        server.route("GET /front/app-messengers/*") { req -> // .../{name}/connect
            list("appMessengers").firstOrNull { it["name"].asString == segments(req)[3] }?.let { json(JsonObject().apply { add("uri", it["connectUri"]) }) } ?: notFound()
        }
        server.route("POST /app-store/channels/*") { req -> // .../{channelId}/app-widgets/{appWidgetId}/trigger: kept, answered with the widget's action
            val widget = state.getAsJsonObject("lounge").getAsJsonArray("appWidgetInstallations").map { it.asJsonObject }
                .firstOrNull { it["appWidgetId"].asString == segments(req)[5] } ?: return@route notFound()
            state.getAsJsonArray("appWidgetTriggers").add(body(req).apply { addProperty("appWidgetId", widget["appWidgetId"].asString) })
            json(widget.getAsJsonObject("action"))
        }
        server.route("GET /front/user-chats") { req -> sessions[req.getHeader("x-session")]?.let { json(userChats(it)) } ?: denied() }
        server.route("DELETE /front/user-chats/*") { req -> // leaving: the chat is gone from the user's chats
            userChat(req)?.let { chat -> state.getAsJsonArray("userChats").remove(chat); json(JsonObject()) } ?: notFound()
        }
        server.route("POST /app-store/auth-tokens") { sessions[body(it)["accountToken"].asString]?.let(::authToken) ?: denied() }
        server.route("POST /app-store/auth-tokens/refresh") { refreshTokens.remove(body(it)["refreshToken"].asString)?.let(::authToken) ?: denied() }
        server.route("POST /manager/user-chats/*") { managerMessage(it) } // .../{chatId}/messages, as manager x-manager
        server.route("GET /front/user-chats/*") { req -> userChat(req)?.let { json(chatWithLatest(it)) } ?: notFound() }
        server.route("PUT /front/user-chats/*") { req -> userChat(req)?.let { json(JsonObject().apply { add("session", read(it)) }) } ?: notFound() }
        server.route("POST /front/marketings/*") { req -> // .../{type}/{id}/{event}
            val (type, id, event) = segments(req).drop(3)
            state.getAsJsonArray("marketingEvents").add(body(req).apply { addProperty("type", type); addProperty("id", id); addProperty("event", event) })
            json(JsonObject())
        }
    }

    private fun boot(body: JsonObject): MockResponse {
        val memberId = body["memberId"]?.asString
        val user = state.getAsJsonArray("users").map { it.asJsonObject }.firstOrNull { it["memberId"]?.asString == memberId }
            ?: return MockResponse().setResponseCode(404).setBody("""{"message":"no member $memberId"}""")
        body["pushToken"]?.takeIf { !it.isJsonNull }?.let { user.add("pushToken", it) }
        val jwt = UUID.randomUUID().toString()
        sessions[jwt] = user
        return json(JsonObject().apply { add("channel", state["channel"]); add("user", user); addProperty("sessionJwt", jwt) })
    }

    private fun authToken(user: JsonObject): MockResponse {
        val now = System.currentTimeMillis()
        val refresh = UUID.randomUUID().toString()
        refreshTokens[refresh] = user
        return json(JsonObject().apply {
            add("scope", com.google.gson.JsonArray().apply { add("channel-" + state["channel"].asJsonObject["id"].asString); add("user-" + user["id"].asString) })
            addProperty("accessToken", UUID.randomUUID().toString())
            addProperty("expiresAt", now + 3_600_000)
            addProperty("refreshToken", refresh)
            addProperty("refreshTokenExpiresAt", now + 30 * 86_400_000L)
        })
    }

    /** A manager's new message in a user chat: stored, counted unread in the user's session, pushed to the user's device. */
    private fun managerMessage(r: RecordedRequest): MockResponse {
        val manager = find("managers", r.getHeader("x-manager")) ?: return denied()
        val chat = find("userChats", segments(r)[3]) ?: return notFound()
        val chatId = chat["id"].asString
        val message = body(r).apply {
            addProperty("id", UUID.randomUUID().toString())
            addProperty("chatId", chatId)
            addProperty("personType", "manager")
            addProperty("personId", manager["id"].asString)
            addProperty("createdAt", System.currentTimeMillis())
        }
        state.getAsJsonArray("messages").add(message)
        val session = session(chat)
        session.addProperty("unread", session["unread"].asInt + 1)
        if (message["alertLevel"]?.asString == "alert") session.addProperty("alert", session["alert"].asInt + 1)
        find("users", chat["userId"].asString)?.get("pushToken")?.let {
            pushes += it.asString to mapOf(
                "provider" to "channel", "chatId" to chatId, "messageId" to message["id"].asString,
                "title" to manager["name"].asString, "message" to (message["plainText"]?.asString ?: message["blocks"]?.asJsonArray?.joinToString("\n") { it.asJsonObject["value"].asString } ?: ""),
            )
        }
        return json(message)
    }

    /** The chat of the path (/front/user-chats/{chatId}/...) if it is the session's user's. */
    private fun userChat(r: RecordedRequest): JsonObject? {
        val user = sessions[r.getHeader("x-session")] ?: return null
        return find("userChats", segments(r)[3])?.takeIf { it["userId"].asString == user["id"].asString }
    }

    private fun chatWithLatest(chat: JsonObject) = JsonObject().apply {
        val message = list("messages").lastOrNull { it["chatId"].asString == chat["id"].asString }
        add("userChat", chat)
        add("session", session(chat))
        add("message", message ?: JsonNull.INSTANCE)
        add("managers", JsonArray().apply { find("managers", message?.get("personId")?.asString)?.let(::add) })
        add("bot", JsonNull.INSTANCE)
    }

    /** The user's chats, each with its session and latest message, and the managers who wrote those. */
    private fun userChats(user: JsonObject) = JsonObject().apply {
        val chats = list("userChats").filter { it["userId"].asString == user["id"].asString }.map(::chatWithLatest)
        add("userChats", JsonArray().apply { chats.forEach { add(it["userChat"]) } })
        add("sessions", JsonArray().apply { chats.forEach { add(it["session"]) } })
        add("messages", JsonArray().apply { chats.forEach { c -> c["message"].takeIf { !it.isJsonNull }?.let(::add) } })
        add("managers", JsonArray().apply { chats.flatMap { it.getAsJsonArray("managers") }.distinct().forEach(::add) })
        add("bots", JsonArray())
    }

    /** Marks the user's messages in the chat read. */
    private fun read(chat: JsonObject) = session(chat).apply {
        addProperty("unread", 0)
        addProperty("alert", 0)
        addProperty("readAt", System.currentTimeMillis())
    }

    fun session(chat: JsonObject): JsonObject =
        list("sessions").first { it["chatId"].asString == chat["id"].asString && it["personId"].asString == chat["userId"].asString }

    fun list(name: String): List<JsonObject> = state.getAsJsonArray(name).map { it.asJsonObject }

    private fun find(name: String, id: String?) = list(name).firstOrNull { it["id"].asString == id }

    private fun segments(r: RecordedRequest) = r.path.substringBefore('?').split('/')

    private fun body(r: RecordedRequest) = JsonParser.parseString(r.body.clone().readUtf8()).asJsonObject

    private fun json(o: JsonObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(o.toString())

    private fun notFound() = MockResponse().setResponseCode(404).setBody("""{"message":"not found"}""")

    private fun denied() = MockResponse().setResponseCode(401).setBody("""{"message":"unknown token"}""")
}
