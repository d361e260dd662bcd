package cj;

import java.io.IOException;

import okhttp3.ResponseBody;

/** Stand-in for the minified okhttp3.ResponseBody: wraps the real body; u() is string(). */
public final class f0_2 {
    private final ResponseBody body;

    public f0_2(ResponseBody body) {
        this.body = body;
    }

    public String u() throws IOException {
        return body.string();
    }
}
