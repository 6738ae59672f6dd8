// Stand-in for the shop's and the messenger's server: a route table over in-memory state seeded from stubs/data (shop.json, messenger.json).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class StandInServer(val dir: File = File(System.getProperty("basedir") ?: ".", "stubs/data")) : Dispatcher() {
    val base = "http://127.0.0.1:$PORT"
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    var state: JsonObject = parse(File(dir, "shop.json").readText()).asJsonObject
        private set
    private val routes = LinkedHashMap<String, (RecordedRequest) -> MockResponse>()
    private val web = MockWebServer()
    val messenger = Messenger(this)

    init {
        route("POST /rest/v1/config/app/get") { street(state["config"]) }
        route("GET /api/app/splashImage.do") { splash(state["splash"]) }
        route("POST /rest/v1/user/sub/*") { req -> // user info (token, device, OS, push flag) kept by user id under "users"
            val id = path(req).removePrefix("/rest/v1/user/sub/")
            val users = state.getAsJsonObject("users") ?: JsonObject().also { state.add("users", it) }
            users.add(id, parse(req.body.clone().readUtf8()))
            street(JsonPrimitive(id))
        }
        route("POST /rest/v1/shop/smartScanToProductUrl") { req -> // the product page of a scanned code
            val number = JsonParser.parseString(req.body.clone().readUtf8()).asJsonObject["number"].asString
            state.getAsJsonObject("products")?.get(number)?.let { street(it) }
                ?: ok(JsonObject().apply { addProperty("status", "fail"); addProperty("message", "no product for code $number") })
        }
        route("GET /media/*") { file("media/" + path(it).removePrefix("/media/")) }
        route("GET /*") { req -> state.getAsJsonObject("pages")[path(req)]?.let { file(it.asString) } ?: notFound() }
    }

    /** Adds a route; a key ending in '*' matches by prefix, first added first tried. */
    fun route(key: String, handler: (RecordedRequest) -> MockResponse) { routes[key] = handler }

    /** Replaces the value at a '/'-separated path of the state (array items by index) with [json]. */
    fun set(path: String, json: String) = synchronized(this) {
        val keys = path.split('/')
        val parent = keys.dropLast(1).fold(state as JsonElement) { e, k -> child(e, k) }
        val value = parse(json)
        if (parent is JsonArray) parent.set(keys.last().toInt(), value) else parent.asJsonObject.add(keys.last(), value)
    }

    fun start(): StandInServer = apply { web.dispatcher = this; web.start(InetAddress.getByName("127.0.0.1"), PORT) }

    fun stop() = web.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        requests += request
        val key = "${request.method} ${path(request)}"
        // Only the "Basic " scheme is checked: any credentials after it pass, whereas a server
        // asking for Basic authentication compares them with the ones it knows and refuses unknown
        // ones.
        if (API.any { path(request).startsWith(it) } && request.getHeader("Authorization")?.startsWith("Basic ") != true)
            return@synchronized MockResponse().setResponseCode(401).setBody("no credentials")
        val handler = routes[key] ?: routes.entries.firstOrNull { it.key.endsWith("*") && key.startsWith(it.key.dropLast(1)) }?.value
        handler?.invoke(request) ?: notFound()
    }

    private fun child(e: JsonElement, k: String): JsonElement = if (e is JsonArray) e[k.toInt()] else e.asJsonObject[k]

    private fun parse(json: String): JsonElement = JsonParser.parseString(json.replace("\${base}", base))

    private fun path(r: RecordedRequest) = r.path.substringBefore('?')

    private fun street(obj: JsonElement?) = ok(JsonObject().apply {
        if (obj == null || obj.isJsonNull) { addProperty("status", "fail"); addProperty("message", "no config") }
        else { addProperty("status", "succ"); add("object", obj) }
    })

    private fun splash(items: JsonElement?) = ok(JsonObject().apply {
        addProperty("status", "succ")
        add("results", JsonObject().apply {
            addProperty("result_code", "0000")
            addProperty("result_message", "success")
            add("data", items ?: JsonArray())
        })
    })

    private fun ok(body: JsonObject) = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())

    private fun notFound() = MockResponse().setResponseCode(404).setBody("not found")

    private fun file(name: String): MockResponse {
        val f = File(dir, name).canonicalFile
        if (!f.path.startsWith(dir.canonicalPath) || !f.isFile) return notFound()
        val type = when (f.extension) { "png" -> "image/png"; "mp4" -> "video/mp4"; "html" -> "text/html; charset=utf-8"; else -> "application/octet-stream" }
        return MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(f.readBytes()))
    }

    companion object {
        const val PORT = 18080
        private val API = listOf("/rest/", "/api/") // the shop API wants Basic credentials
    }
}
