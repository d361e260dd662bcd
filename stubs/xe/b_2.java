package xe;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import io.socket.client.IO;

/** Stand-in for the minified io.socket.client.IO: a(url, options) is IO.socket(url, options). */
public final class b_2 {
    private b_2() {
    }

    public static e_2 a(String url, a_2 options) throws URISyntaxException {
        IO.Options real = new IO.Options();
        real.query = options.q;
        real.extraHeaders = options.l;
        real.transports = options.m;
        return new e_2(IO.socket(url, real));
    }

    /** Stand-in for IO.Options: q query, l extraHeaders, m transports. */
    public static final class a_2 {
        public String q;
        public Map<String, List<String>> l;
        public String[] m;
    }
}
