package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.Logger;

/**
 * Holds a single chat socket and routes its "ticket_chat_added" and "connect" events to the two
 * listeners passed to the constructor.
 */
public final class ChatSocketManager {
    
    private final String serverUrl;
    private xe.e_2 socket;
    private final TicketAddedListener newMessageListener;
    private final FetchTicketsTrigger chatReconnectEventListener;

    public ChatSocketManager(String serverUrl, TicketAddedListener newMessageListener,
                             FetchTicketsTrigger chatReconnectEventListener) {
        uf.j_2.f(serverUrl, "serverUrl");
        uf.j_2.f(newMessageListener, "newMessageListener");
        uf.j_2.f(chatReconnectEventListener, "chatReconnectEventListener");
        this.serverUrl = serverUrl;
        this.newMessageListener = newMessageListener;
        this.chatReconnectEventListener = chatReconnectEventListener;
    }

    public final void connect(String userId) {
        uf.j_2.f(userId, "userId");
        try {
            Logger.log("Connecting chat web socket.");
            boolean alreadyConnected = true;
            xe.e_2 current = this.socket;
            // A second connect call returns early while the existing socket reports true from v().
            // Without this check, each call would build and open another socket.
            if (!(current != null && current.v())) {
                alreadyConnected = false;
            }
            if (alreadyConnected) {
                return;
            }
            // The app token is read at connect time, not at construction, so a token set later is
            // still used.
            String token = uf.j_2.m("Bearer ", ChatScreenState.getAccessToken());
            xe.b_2.a_2 options = new xe.b_2.a_2();
            options.q = uf.j_2.m("app_user_id=", userId);
            options.l = jf.j0_2.e(if_.u_2.a("Authorization", jf.o_2.d(token)));
            options.m = new String[]{"websocket"};

            xe.e_2 created = xe.b_2.a(uf.j_2.m(this.serverUrl, "mobile"), options);
            this.socket = created;
            if (created != null) {
                created.e("ticket_chat_added", this.newMessageListener);
            }
            // The reconnect listener is reset before it is attached to the new socket, so state
            // from an earlier socket does not carry over.
            this.chatReconnectEventListener.reset();
            xe.e_2 emitter = this.socket;
            if (emitter != null) {
                emitter.e("connect", this.chatReconnectEventListener);
            }
            xe.e_2 toOpen = this.socket;
            if (toOpen != null) {
                toOpen.u();
            }

            Logger.log("Chat web socket connected.");
        } catch (Exception e) {
            Logger.log("Failed to connect chat websocket.", e);
        }
    }

    public final void disconnect() {
        try {
            boolean alreadyDisconnected = true;
            xe.e_2 current = this.socket;
            // A socket still connecting or reconnecting is closed too, or it would keep retrying.
            if (current != null) {
                alreadyDisconnected = false;
            }
            if (alreadyDisconnected) {
                return;
            }
            xe.e_2 toClose = this.socket;
            if (toClose != null) {
                toClose.x();
            }
            // Clearing the field lets the next connect call build a new socket instead of reusing
            // the old one.
            this.socket = null;
            Logger.log("Chat web socket disconnected.");
        } catch (Exception e) {
            Logger.log("Failed to disconnect socket server.", e);
        }
    }
}
