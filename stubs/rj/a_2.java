package rj;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

/** Stand-in for the minified okhttp3.logging.HttpLoggingInterceptor: wraps the real one; c(level) is setLevel. */
public final class a_2 implements Interceptor {
    private final HttpLoggingInterceptor interceptor;

    public a_2(HttpLoggingInterceptor.Logger logger) {
        interceptor = new HttpLoggingInterceptor(logger);
    }

    public a_2 c(a_3 level) {
        interceptor.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        return interceptor.intercept(chain);
    }

    /** Stand-in for HttpLoggingInterceptor.Level. */
    public enum a_3 { NONE, BASIC, HEADERS, BODY }
}
