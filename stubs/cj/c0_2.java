package cj;

import okhttp3.Request;

/** Stand-in for the minified okhttp3.Request: i() is newBuilder(); the builder's a() is addHeader, b() build. */
public final class c0_2 {
    final Request request;

    c0_2(Request request) {
        this.request = request;
    }

    public a_2 i() {
        return new a_2(request.newBuilder());
    }

    public static final class a_2 {
        private final Request.Builder builder;

        a_2(Request.Builder builder) {
            this.builder = builder;
        }

        public a_2 a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public c0_2 b() {
            return new c0_2(builder.build());
        }
    }
}
