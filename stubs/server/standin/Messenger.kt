// Stand-in for the messenger's server (REST): boot, sessions and app store auth tokens over stubs/data/messenger.json; its socket is MessengerSocket.
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.util.UUID

class Messenger(server: StandInServer) {
    private val base = server.base
    val state: JsonObject = JsonParser.parseString(File(server.dir, "messenger.json").readText()).asJsonObject
    val sessions = HashMap<String, JsonObject>()
    private val refreshTokens = HashMap<String, JsonObject>()
    val socket = MessengerSocket(sessions)

    init {
        server.route("POST /front/boot") { boot(body(it)) }
        server.route("GET /socket.io/*") { socket.upgrade() }
        server.route("POST /app-store/auth-tokens") { sessions[body(it)["accountToken"].asString]?.let(::authToken) ?: denied() }
        server.route("POST /app-store/auth-tokens/refresh") { refreshTokens.remove(body(it)["refreshToken"].asString)?.let(::authToken) ?: denied() }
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

    private fun body(r: RecordedRequest) = JsonParser.parseString(r.body.clone().readUtf8()).asJsonObject

    private fun json(o: JsonObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(o.toString())

    private fun denied() = MockResponse().setResponseCode(401).setBody("""{"message":"unknown token"}""")
}
