package tk;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Stand-in for the minified retrofit2.Response: a() is body() (a raw okhttp body comes wrapped as
 * its stand-in cj.f0_2), b() code(), d() isSuccessful().
 */
public final class f0_2<T> {
    private final Response<?> response;

    f0_2(Response<?> response) {
        this.response = response;
    }

    @SuppressWarnings("unchecked")
    public T a() {
        Object body = response.body();
        return (T) (body instanceof ResponseBody ? new cj.f0_2((ResponseBody) body) : body);
    }

    public int b() {
        return response.code();
    }

    public boolean d() {
        return response.isSuccessful();
    }
}
