package tk;

import retrofit2.Converter;
import retrofit2.Retrofit;

/** Stand-in for the minified retrofit2.Retrofit: wraps the real one; b(service) is create(service). */
public final class g0_2 {
    private final Retrofit retrofit;

    g0_2(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T b(Class<T> service) {
        return retrofit.create(service);
    }

    /** Stand-in for Retrofit.Builder: c is baseUrl, a addConverterFactory, f client, d build. */
    public static final class b_2 {
        private final Retrofit.Builder builder = new Retrofit.Builder();

        public b_2 c(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public b_2 a(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public b_2 f(cj.a0_2 client) {
            builder.client(client.client);
            return this;
        }

        public g0_2 d() {
            return new g0_2(builder.build());
        }
    }
}
