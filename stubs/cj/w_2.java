package cj;

import java.io.IOException;

import okhttp3.Interceptor;

/** Stand-in for the minified okhttp3.Interceptor: an OkHttp interceptor whose chain is the wrapper a_2. */
public interface w_2 extends Interceptor {

    e0_2 intercept(a_2 chain) throws IOException;

    @Override
    default okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        return intercept(new a_2(chain)).response;
    }

    /** Stand-in for Interceptor.Chain: e() is request(), b(request) is proceed(request). */
    final class a_2 {
        private final Interceptor.Chain chain;

        a_2(Interceptor.Chain chain) {
            this.chain = chain;
        }

        public c0_2 e() {
            return new c0_2(chain.request());
        }

        /** proceed(request); an IOException passes through unchanged (the minified callers declare none). */
        public e0_2 b(c0_2 request) {
            try {
                return new e0_2(chain.proceed(request.request));
            } catch (IOException e) {
                throw a_2.<RuntimeException>pass(e);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> T pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
