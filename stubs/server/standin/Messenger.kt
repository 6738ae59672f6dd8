// Stand-in for the messenger's server (REST): boot, sessions, app store auth tokens, user chats and messages, the chat screen's calls (footers, hours, languages, workflow buttons, app commands) and the lounge, over stubs/data/messenger.json.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class Messenger(server: StandInServer) {
    private val base = server.base
    val state: JsonObject = JsonParser.parseString(File(server.dir, "messenger.json").readText().replace("\${base}", server.base)).asJsonObject
    val sessions = HashMap<String, JsonObject>()
    private val refreshTokens = HashMap<String, JsonObject>()
    val socket = MessengerSocket(sessions)
    /** The pushes for users' devices, as Google's push service would take them: (push token, data). */
    val pushes = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    init {
        val now = System.currentTimeMillis() // a negative time in the data counts back from now
        for (o in list("userChats") + list("messages")) for (k in listOf("createdAt", "updatedAt"))
            o[k]?.asLong?.takeIf { it < 0 }?.let { o.addProperty(k, now + it) }
        server.route("POST /front/boot") { boot(body(it)) }
        server.route("GET /socket.io/*") { socket.upgrade() }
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
        server.route("GET /front/user-chats/*") { req -> userChat(req)?.let { if (segments(req).getOrNull(4) == "messages") messages(it) else json(chatWithLatest(it)) } ?: notFound() }
        server.route("PUT /front/user-chats/read-all") { req -> // every chat of the session's user read
            val user = sessions[req.getHeader("x-session")] ?: return@route denied()
            list("userChats").filter { it["userId"] == user["id"] }.forEach(::read)
            json(JsonObject())
        }
        server.route("PUT /front/user-chats/*") { req ->
            userChat(req)?.let { if (segments(req).getOrNull(4) == "language") language(it, body(req)) else json(JsonObject().apply { add("session", read(it)) }) } ?: notFound()
        }
        server.route("POST /front/user-chats") { req -> sessions[req.getHeader("x-session")]?.let(::newChat) ?: denied() }
        server.route("POST /front/user-chats/*") { req -> // .../{chatId}/messages[/file] or .../{chatId}/workflow-buttons/{buttonId}
            userChat(req)?.let { if (segments(req)[4] == "workflow-buttons") workflowButton(it, segments(req)[5]) else userMessage(it, req) } ?: notFound()
        }
        server.route("GET /front/footer-categories") { json(JsonObject().apply { add("footerCategories", state["footerCategories"]) }) }
        server.route("GET /front/languages") { json(JsonObject().apply { add("languages", state["languages"]) }) }
        server.route("GET /front/channels/*") { req -> // .../{channelId}/operations, /lounge or /lounge-media?types=...
            when (segments(req).getOrNull(4)) {
                "lounge" -> json(state.getAsJsonObject("lounge"))
                "lounge-media" -> json(JsonObject().apply { add("loungeMedia", loungeMedia(req.requestUrl.queryParameterValues("types"))) })
                else -> operations()
            }
        }
        server.route("GET /front/app/commands") { json(JsonObject().apply { add("apps", state["apps"]); add("commands", state["commands"]) }) }
        server.route("PUT /front/apps/*") { command(it) } // .../{appId}/commands/{commandId}[/auto-complete]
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
        return json(JsonObject().apply { add("channel", state["channel"]); add("user", user); addProperty("sessionJwt", jwt); addProperty("socketUrl", base) })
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
        val userId = chat["userId"].asString // the user's socket gets the chat with its message and writer, its session, the message
        socket.emit(userId, "userChat", JsonObject().apply { add("userChat", chat); add("message", message); add("manager", manager) })
        emitSession(userId, session)
        socket.emit(userId, "message", message)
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

    /** The chat's messages, oldest first, with the managers (and its assignee) and bots who wrote them. */
    private fun messages(chat: JsonObject) = json(JsonObject().apply {
        val messages = list("messages").filter { it["chatId"].asString == chat["id"].asString }.sortedBy { it["createdAt"].asLong }
        fun people(name: String, type: String, vararg more: String?) = JsonArray().apply {
            (messages.filter { it["personType"].asString == type }.map { it["personId"].asString } + more).distinct().mapNotNull { find(name, it) }.forEach(::add)
        }
        add("messages", JsonArray().apply { messages.forEach(::add) })
        add("managers", people("managers", "manager", chat["assigneeId"]?.asString))
        add("bots", people("bots", "bot"))
        add("userChat", chat)
    })

    private fun newMessage(chat: JsonObject, personType: String, personId: String, at: Long = System.currentTimeMillis()) = JsonObject().apply {
        addProperty("id", UUID.randomUUID().toString())
        addProperty("chatId", chat["id"].asString)
        addProperty("personType", personType)
        addProperty("personId", personId)
        addProperty("createdAt", at)
    }.also { state.getAsJsonArray("messages").add(it) }

    /** The message's text, as plain text and as its one text block (the form the app shows). */
    private fun JsonObject.withText(text: JsonElement) = apply {
        add("plainText", text)
        add("blocks", JsonArray().apply { add(JsonObject().apply { addProperty("type", "text"); add("value", text) }) })
    }

    /** The user's text (its language told by its script) or file (a multipart body), stored in the chat. */
    private fun userMessage(chat: JsonObject, r: RecordedRequest): MockResponse {
        val message = newMessage(chat, "user", chat["userId"].asString)
        if (segments(r).getOrNull(5) == "file") {
            val name = Regex("filename=\"([^\"]*)\"").find(r.body.clone().readUtf8())?.groupValues?.get(1)
            message.add("files", JsonArray().apply { add(JsonObject().apply { addProperty("type", "file"); addProperty("name", name) }) })
            message.addProperty("requestId", r.requestUrl.queryParameter("requestId"))
        } else {
            val body = body(r)
            val text = body["plainText"].asString
            message.withText(JsonPrimitive(text))
            message.addProperty("language", if (text.any { it in '\uAC00'..'\uD7A3' }) "ko" else "en")
            message.add("requestId", body["requestId"])
        }
        return json(JsonObject().apply { add("message", message) })
    }

    /** The user's pick of a workflow button: its name as the user's message, its reply as the bot's; the workflow ends. */
    private fun workflowButton(chat: JsonObject, buttonId: String): MockResponse {
        val button = chat.getAsJsonObject("handling")?.getAsJsonArray("buttons")?.map { it.asJsonObject }?.firstOrNull { it["id"].asString == buttonId } ?: return notFound()
        val now = System.currentTimeMillis()
        val bot = list("bots").first()
        val messages = JsonArray().apply {
            add(newMessage(chat, "user", chat["userId"].asString, now).withText(button["name"]))
            button["reply"]?.let { reply -> add(newMessage(chat, "bot", bot["id"].asString, now + 1).withText(reply)) }
        }
        chat.remove("handling")
        return json(JsonObject().apply { add("messages", messages); add("bots", JsonArray().apply { add(bot) }); add("userChat", chat) })
    }

    private fun newChat(user: JsonObject): MockResponse {
        val chat = JsonObject().apply {
            addProperty("id", "c" + (list("userChats").size + 1))
            add("userId", user["id"])
            addProperty("state", "opened")
        }
        state.getAsJsonArray("userChats").add(chat)
        state.getAsJsonArray("sessions").add(JsonObject().apply {
            addProperty("id", "s" + (list("sessions").size + 1)); add("chatId", chat["id"]); add("personId", user["id"])
            addProperty("unread", 0); addProperty("alert", 0); add("readAt", JsonNull.INSTANCE)
        })
        return json(JsonObject().apply { add("userChat", chat) })
    }

    private fun language(chat: JsonObject, body: JsonObject): MockResponse {
        val code = body["language"].asString
        if (list("languages").none { it["code"].asString == code }) return MockResponse().setResponseCode(422).setBody("""{"message":"no language $code"}""")
        chat.addProperty("language", code)
        return json(JsonObject().apply { add("userChat", chat) })
    }

    /** The channel's operating hours, its teams and the managers on duty. */
    private fun operations() = json(JsonObject().apply {
        add("channelOperations", state["channelOperations"])
        add("teams", state["teams"])
        add("operators", JsonArray().apply { state.getAsJsonArray("operators").mapNotNull { find("managers", it.asString) }.forEach(::add) })
    })

    /** An app command: the choices for its focused argument (auto-complete), or its run against the orders. */
    private fun command(r: RecordedRequest): MockResponse {
        val path = segments(r)
        val command = list("commands").firstOrNull { it["appId"].asString == path[3] && it["id"].asString == path[5] } ?: return notFound()
        val body = body(r)
        if (path.getOrNull(6) == "auto-complete") {
            val arg = body.getAsJsonArray("input").map { it.asJsonObject }.firstOrNull { it["focused"].asBoolean }
            val param = command.getAsJsonArray("paramDefinitions").map { it.asJsonObject }.firstOrNull { it["name"].asString == arg?.get("name")?.asString }
            val value = arg?.get("value")?.asString.orEmpty().trim().lowercase()
            val choices = state.getAsJsonObject("autoComplete").getAsJsonArray(param?.get("defaultName")?.asString)?.map { it.asJsonObject }.orEmpty()
                .filter { value in it["name"].asString.lowercase() || value in it["value"].asString.lowercase() }
            return json(JsonObject().apply { add("choices", JsonArray().apply { choices.forEach(::add) }) })
        }
        val user = sessions[r.getHeader("x-session")] ?: return denied()
        val chat = find("userChats", body.getAsJsonObject("chat")?.get("id")?.asString)?.takeIf { it["userId"] == user["id"] } ?: return notFound()
        val input = body.getAsJsonObject("input")
        val order = list("orders").firstOrNull { it["orderNumber"].asString == input["orderNumber"]?.takeIf { !it.isJsonNull }?.asString }
            ?: return MockResponse().setResponseCode(422).setBody(JsonObject().apply { addProperty("message", "No order ${input["orderNumber"]}") }.toString())
        val values = (order.entrySet() + input.entrySet()).associate { it.key to it.value.asString }
        val text = Regex("\\{(\\w+)}").replace(command["result"].asString) { values[it.groupValues[1]] ?: it.value }
        return json(JsonObject().apply { add("message", newMessage(chat, "app", command["appId"].asString).withText(JsonPrimitive(text))) })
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

    /** Marks the user's messages in the chat read; the user's socket gets the session. */
    private fun read(chat: JsonObject) = session(chat).apply {
        addProperty("unread", 0)
        addProperty("alert", 0)
        addProperty("readAt", System.currentTimeMillis())
    }.also { emitSession(chat["userId"].asString, it) }

    private fun emitSession(userId: String, session: JsonObject) =
        socket.emit(userId, "session", JsonObject().apply { add("session", session); addProperty("removed", false) })

    /** The channel's media posts of the [types] that its lounge lists. */
    private fun loungeMedia(types: List<String?>) = JsonArray().apply {
        types.filter { type -> state.getAsJsonObject("lounge").getAsJsonArray("loungeMediaTypes").any { it.asString == type } }
            .forEach { addAll(state.getAsJsonObject("loungeMedia").getAsJsonArray(it)) }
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
