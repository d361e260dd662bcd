package xe;

import io.socket.client.Socket;

/** Stand-in for the minified io.socket.client.Socket: e on, u connect, v connected, x disconnect. */
public final class e_2 {
    private final Socket socket;

    e_2(Socket socket) {
        this.socket = socket;
    }

    public e_2 e(String event, ye.a_2.a_3 listener) {
        socket.on(event, listener);
        return this;
    }

    public e_2 u() {
        socket.connect();
        return this;
    }

    public boolean v() {
        return socket.connected();
    }

    public e_2 x() {
        socket.disconnect();
        return this;
    }
}
