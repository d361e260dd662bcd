package cj;

import okhttp3.Response;

/** Stand-in for the minified okhttp3.Response: wraps the real response. */
public final class e0_2 {
    final Response response;

    e0_2(Response response) {
        this.response = response;
    }
}
