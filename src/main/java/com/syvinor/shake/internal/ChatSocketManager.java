/*
 * Keeps one Socket.IO connection for chat. connect builds a websocket-only socket that carries the
 * stored access token and the user id, registers the ticket-added listener and the connect-event
 * trigger, then opens it. disconnect closes the socket and clears it. The socket field is the only
 * mutable state, so connect after disconnect builds a new socket, while connect on a live socket
 * does nothing. Failures in either method are logged and not rethrown.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.Logger;

import java.util.Collections;

import io.socket.client.IO;
import io.socket.client.Socket;
import kotlin.jvm.internal.Intrinsics;

public final class ChatSocketManager {
    
    private final String serverUrl;
    private Socket socket;
    private final TicketAddedListener newMessageListener;
    private final FetchTicketsTrigger chatReconnectEventListener;

    public ChatSocketManager(String serverUrl, TicketAddedListener newMessageListener,
                             FetchTicketsTrigger chatReconnectEventListener) {
        Intrinsics.checkNotNullParameter(serverUrl, "serverUrl");
        Intrinsics.checkNotNullParameter(newMessageListener, "newMessageListener");
        Intrinsics.checkNotNullParameter(chatReconnectEventListener, "chatReconnectEventListener");
        this.serverUrl = serverUrl;
        this.newMessageListener = newMessageListener;
        this.chatReconnectEventListener = chatReconnectEventListener;
    }

    public final void connect(String userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        try {
            Logger.log("Connecting chat web socket.");
            // A second connect call returns early while the existing socket reports true from
            // connected(). Without this check, each call would build and open another socket.
            if (this.socket != null && this.socket.connected()) {
                return;
            }
            // The token is read on every connect, so a later connect sends whatever value
            // ShakeSettings holds at that moment in the Authorization header.
            String token = "Bearer " + ShakeSettings.getAccessToken();
            IO.Options options = new IO.Options();
            options.query = "app_user_id=" + userId;
            options.extraHeaders = Collections.singletonMap("Authorization", Collections.singletonList(token));
            // Limiting transports to websocket skips the HTTP long-polling transport that the
            // Socket.IO client would otherwise use first.
            options.transports = new String[]{"websocket"};

            // The Socket.IO client takes the URL path as the namespace, so "mobile" is appended
            // directly to serverUrl and the base must end where that segment can follow.
            this.socket = IO.socket(this.serverUrl + "mobile", options);
            if (this.socket != null) {
                this.socket.on("ticket_chat_added", this.newMessageListener);
            }
            // Reset runs before the trigger is attached to the new socket's connect event, so it
            // always comes before any connect callback from this socket.
            this.chatReconnectEventListener.reset();
            if (this.socket != null) {
                this.socket.on("connect", this.chatReconnectEventListener);
            }
            if (this.socket != null) {
                this.socket.connect();
            }

            Logger.log("Chat web socket connected.");
        } catch (Exception e) {
            Logger.log("Failed to connect chat websocket.", e);
        }
    }

    public final void disconnect() {
        try {
            // A socket still connecting or reconnecting is closed too, or it would keep retrying.
            if (this.socket == null) {
                return;
            }
            this.socket.disconnect();
            // Clearing the field lets the next connect build a fresh socket instead of taking the
            // early return.
            this.socket = null;
            Logger.log("Chat web socket disconnected.");
        } catch (Exception e) {
            Logger.log("Failed to disconnect socket server.", e);
        }
    }
}
