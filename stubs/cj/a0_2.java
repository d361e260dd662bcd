package cj;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/** Stand-in for the minified okhttp3.OkHttpClient: wraps the real client; F() is newBuilder(). */
public final class a0_2 {
    public final OkHttpClient client;

    a0_2(OkHttpClient client) {
        this.client = client;
    }

    public a_2 F() {
        return new a_2(client.newBuilder());
    }

    /** Stand-in for OkHttpClient.Builder: f/S/W are the connect/read/write timeouts, a adds an interceptor, c builds. */
    public static final class a_2 {
        private final OkHttpClient.Builder builder;

        public a_2() {
            this(new OkHttpClient.Builder());
        }

        a_2(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        public a_2 f(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public a_2 S(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public a_2 W(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public a_2 a(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        public a0_2 c() {
            return new a0_2(builder.build());
        }
    }
}
