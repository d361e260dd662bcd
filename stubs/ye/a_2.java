package ye;

/** Stand-in for the minified io.socket.emitter.Emitter; a_3 is its Listener. */
public final class a_2 {
    private a_2() {
    }

    public interface a_3 extends io.socket.emitter.Emitter.Listener {
    }
}
