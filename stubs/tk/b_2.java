package tk;

import java.io.IOException;

import retrofit2.Call;

/** Stand-in for the minified retrofit2.Call: wraps a real call; c() is execute(). */
public final class b_2<T> {
    private final Call<?> call;

    public b_2(Call<?> call) {
        this.call = call;
    }

    public f0_2<T> c() throws IOException {
        return new f0_2<>(call.execute());
    }
}
