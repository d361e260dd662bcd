package backend

import io.socket.engineio.server.EngineIoServer
import io.socket.engineio.server.JettyWebSocketHandler
import io.socket.socketio.server.SocketIoServer
import io.socket.socketio.server.SocketIoSocket
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import org.eclipse.jetty.servlet.ServletContextHandler
import org.eclipse.jetty.servlet.ServletHolder
import org.eclipse.jetty.websocket.server.WebSocketUpgradeFilter
import org.eclipse.jetty.websocket.server.NativeWebSocketServletContainerInitializer
import java.util.concurrent.CopyOnWriteArrayList
import javax.servlet.http.HttpServlet
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

/**
 * Stand-in for the SDK's chat server (which can't be had): a Socket.IO server (io.socket's
 * socket.io-server on an embedded Jetty) on localhost. An app user connects to namespace /mobile
 * with the query app_user_id and a Bearer token the backend gave; the server puts the socket in
 * that user's room and sends "ticket_chat_added" there when support writes on one of their tickets.
 * Point the SDK at [url] (DataModule.setChatUrl).
 */
class ChatServerStandIn(private val tokenValid: (String?) -> Boolean) {

    private val engineIo = EngineIoServer()
    private val socketIo = SocketIoServer(engineIo)
    private val server = Server()
    private val connector = ServerConnector(server).apply { host = "127.0.0.1"; port = 0 }

    /** The app user ids of the sockets now connected, one entry per socket. */
    val connectedUsers = CopyOnWriteArrayList<String>()

    val url: String get() = "http://127.0.0.1:${connector.localPort}/"

    fun start() = apply {
        socketIo.namespace("/mobile").on("connection") { args ->
            val socket = args[0] as SocketIoSocket
            val userId = socket.initialQuery["app_user_id"]
            val token = socket.initialHeaders.entries.firstOrNull { it.key.equals("Authorization", true) }
                ?.value?.firstOrNull()?.removePrefix("Bearer ")
            if (userId.isNullOrEmpty() || !tokenValid(token)) {
                socket.disconnect(true)
                return@on
            }
            socket.joinRoom(userId)
            connectedUsers.add(userId)
            socket.on("disconnect") { connectedUsers.remove(userId) }
        }
        val context = ServletContextHandler()
        context.contextPath = "/"
        context.addServlet(ServletHolder(object : HttpServlet() {
            override fun service(request: HttpServletRequest, response: HttpServletResponse) =
                engineIo.handleRequest(request, response)
        }), "/socket.io/*")
        NativeWebSocketServletContainerInitializer.configure(context) { _, websockets ->
            websockets.addMapping("/socket.io/*") { _, _ -> JettyWebSocketHandler(engineIo) }
        }
        WebSocketUpgradeFilter.configure(context)
        server.addConnector(connector)
        server.handler = context
        server.start()
    }

    /** Tells the user's connected sockets that a ticket of theirs has a new chat message. */
    fun ticketChatAdded(userId: String, ticketId: String) =
        socketIo.namespace("/mobile").broadcast(userId, "ticket_chat_added", ticketId)

    fun stop() {
        server.stop()
        engineIo.shutdown()
    }
}
