package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the bug-report SDK's backend server (which can't be had): an HTTP server on
 * localhost (the JDK's com.sun.net.httpserver) for the token call and the endpoints of
 * ShakeApi. It keeps what it receives in memory and answers from it, with the status codes the
 * client reacts to: 401 without a valid token, 404 app register / 403 report for an archived app,
 * 403 user id taken, 413 too large. Point the SDK at [url] (DataModule.setApiUrl).
 */
class BackendStandIn(private val clientId: String, private val clientSecret: String) {

    /** A request as received: body as text (multipart uploads too). */
    class Request(val method: String, val uri: URI, val headers: Map<String, String>, val body: String) {
        val path: String get() = uri.rawPath
        fun getHeader(name: String) = headers[name.lowercase()]
        fun query(name: String) = uri.rawQuery?.split("&")?.firstOrNull { it.substringBefore("=") == name }
            ?.substringAfter("=")?.let { URLDecoder.decode(it, "UTF-8") }
    }

    private class Response(val code: Int, val body: String)

    class User(val id: String, var endUserId: String?, var metadata: JsonObject?, var deviceToken: String?, val deviceId: String?)
    class Message(val id: String, val message: String, var isRead: Boolean, val timestamp: String, val senderId: String)
    class Ticket(val id: String, val title: String, val type: String, val deviceId: String?, val messages: MutableList<Message>) {
        val lastActivity get() = messages.last().timestamp
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val gson = Gson()
    private var counter = 0
    private val tokens = mutableSetOf<String>()

    /** Every request, in the order it came. */
    val received = CopyOnWriteArrayList<Request>()
    val registeredApps = mutableSetOf<String>()
    val archivedApps = mutableSetOf<String>()
    val users = linkedMapOf<String, User>()
    val files = mutableListOf<String>()
    val reports = mutableListOf<JsonObject>()
    val tickets = mutableListOf<Ticket>()
    var maxUploadBytes = 10L * 1024 * 1024
    /** While set, every API call answers 503 (the server is down). */
    var unavailable = false

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply {
        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
    }

    /** The chat server (Socket.IO) beside the REST side, once [withChat] started it. */
    var chat: ChatServerStandIn? = null

    /** Starts the chat server; its sockets take the tokens this backend gave. */
    fun withChat() = apply { chat = ChatServerStandIn { synchronized(this) { it in tokens } }.start() }

    fun stop() {
        server.stop(0)
        chat?.stop()
    }

    private fun answer(exchange: HttpExchange) {
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val response = dispatch(Request(exchange.requestMethod, exchange.requestURI, headers, body))
        val bytes = response.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(response.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Makes every token given so far invalid (as when it expires on the server). */
    @Synchronized
    fun revokeTokens() = tokens.clear()

    /** Support answers on a ticket: an unread message for the app user. */
    @Synchronized
    fun addSupportReply(ticketId: String, text: String) {
        val ticket = tickets.first { it.id == ticketId }
        ticket.messages.add(Message(nextId("message"), text, false, now(), SUPPORT))
        users.values.filter { it.deviceId == ticket.deviceId }.forEach { chat?.ticketChatAdded(it.id, ticketId) }
    }

    private fun nextId(kind: String) = "$kind-${++counter}"

    private fun now() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    private fun json(code: Int, body: Any = JsonObject()) = Response(code, gson.toJson(body))

    @Synchronized
    private fun dispatch(request: Request): Response {
        received.add(request)
        val path = request.path
        val body = request.body
        if (path == "/auth/oauth2/token") return token(body)
        if (!path.startsWith("/api/")) return json(404)
        if (unavailable) return json(503)
        if (request.getHeader("Authorization")?.removePrefix("Bearer ") !in tokens) return json(401)
        val segments = path.removePrefix("/api/1.0/").split("/")
        val deviceId = request.getHeader("X-DEVICE-ID")
        return when {
            request.method == "POST" && path == "/api/1.0/issue_tracking/apps" -> {
                val bundleId = obj(body).get("bundle_id")?.asString.orEmpty()
                if (bundleId in archivedApps) json(404) else json(200).also { registeredApps.add(bundleId) }
            }
            path == "/api/1.0/files" -> upload(request) { files.add(it); json(200, mapOf("url" to "${url}files/${files.size}")) }
            path == "/api/1.0/files/crash_report" -> upload(request) { files.add(it); json(200) }
            segments.size == 3 && segments[1] == "apps" && segments[0] in listOf("issue_tracking", "crash_reporting") ->
                report(segments[2], obj(body), deviceId, body.length.toLong())
            path == "/api/1.0/user_model/app_user" && request.method == "POST" -> {
                val user = User(nextId("user"), null, null, null, deviceId).also { users[it.id] = it }
                updateUser(user, obj(body))
            }
            path == "/api/1.0/user_model/app_user" && request.method == "DELETE" -> {
                val token = request.query("device_token")
                users.values.filter { it.deviceToken == token }.forEach { it.deviceToken = null }
                json(200)
            }
            segments.size == 3 && segments[1] == "app_user" && request.method == "POST" -> {
                val user = users[segments[2]] ?: return json(404)
                updateUser(user, obj(body))
            }
            segments.size >= 4 && segments[1] == "app_user" -> chat(users[segments[2]] ?: return json(404), segments.drop(3), request, body)
            else -> json(404)
        }
    }

    private fun obj(body: String): JsonObject = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject

    private fun token(body: String): Response {
        val form = body.split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        if (form["client_id"] != clientId || form["client_secret"] != clientSecret) return json(401)
        val token = nextId("token").also { tokens.add(it) }
        return json(200, mapOf("access_token" to token, "expires_in" to 3600))
    }

    private fun upload(request: Request, keep: (String) -> Response): Response =
        if (request.body.length > maxUploadBytes) json(413) else keep(request.body)

    private fun updateUser(user: User, request: JsonObject): Response {
        val endUserId = request.get("end_user_id")?.takeIf { !it.isJsonNull }?.asString
        if (users.values.any { it !== user && it.endUserId == endUserId }) return json(403)
        user.endUserId = endUserId
        user.metadata = request.get("metadata")?.takeIf { it.isJsonObject }?.asJsonObject
        user.deviceToken = request.get("device_token")?.takeIf { !it.isJsonNull }?.asString
        return json(200, JsonObject().apply {
            addProperty("id", user.id)
            addProperty("end_user_id", user.endUserId)
            add("metadata", user.metadata)
        })
    }

    /** A report becomes a ticket of the device that sent it; its chat message (or title) opens the chat. */
    private fun report(bundleId: String, report: JsonObject, deviceId: String?, size: Long): Response {
        if (bundleId in archivedApps) return json(403)
        if (size > maxUploadBytes) return json(413)
        reports.add(report)
        val title = report.getAsJsonArray("custom_fields")?.map { it.asJsonObject }
            ?.firstOrNull { it.get("type")?.asString == "title" }?.get("value")?.asString.orEmpty()
        val text = report.get("chat_message")?.takeIf { !it.isJsonNull }?.asString ?: title
        val owner = users.values.lastOrNull { it.deviceId == deviceId }?.id.orEmpty()
        val ticket = Ticket(nextId("ticket"), title, report.get("report_type")?.asString ?: "MANUAL", deviceId,
            mutableListOf(Message(nextId("message"), text, true, now(), owner)))
        tickets.add(ticket)
        return json(200, mapOf("id" to ticket.id))
    }

    private fun chat(user: User, action: List<String>, request: Request, body: String): Response {
        val mine = tickets.filter { it.deviceId == user.deviceId }
        return when (action.joinToString("/")) {
            "tickets_sync" -> {
                val since = request.query("last_sync")?.toLongOrNull() ?: 0L
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                val changed = mine.filter { format.parse(it.lastActivity)!!.time >= since }.sortedByDescending { it.lastActivity }
                json(200, mapOf(
                    "tickets" to changed.map {
                        mapOf("id" to it.id, "title" to it.title, "type" to it.type, "last_activity" to it.lastActivity,
                            "messages" to it.messages.map { m -> message(m) })
                    },
                    "participants" to listOf(
                        mapOf("id" to user.id, "role" to "MOBILE_SDK", "name" to user.endUserId),
                        mapOf("id" to SUPPORT, "role" to "AGENT", "name" to "Support"),
                    ),
                ))
            }
            "tickets/read" -> {
                val ticket = mine.firstOrNull { it.id == obj(body).get("ticket_id")?.asString } ?: return json(404)
                ticket.messages.forEach { it.isRead = true }
                json(200, mapOf("ticket_id" to ticket.id))
            }
            "tickets/reply" -> {
                val request = obj(body)
                val ticket = mine.firstOrNull { it.id == request.get("ticket_id")?.asString } ?: return json(404)
                val reply = Message(nextId("message"), request.get("message")?.asString.orEmpty(), true, now(), user.id)
                ticket.messages.add(reply)
                json(200, message(reply))
            }
            else -> json(404)
        }
    }

    private fun message(m: Message) =
        mapOf("id" to m.id, "message" to m.message, "is_read" to m.isRead, "timestamp" to m.timestamp, "sender_id" to m.senderId)

    private companion object {
        const val SUPPORT = "support"
    }
}
