package com.syvinor.shake.network;

import com.syvinor.shake.internal.NetworkTracker;
import com.syvinor.shake.internal.ShakeServices;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.utils.DateUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Add to the app's OkHttpClient ({@code addInterceptor(new ShakeNetworkInterceptor())}) so its
 * requests show in the activity history of reports. A request that fails without an answer is kept
 * with status "n/r". Before Shake starts, requests pass untouched.
 */
public class ShakeNetworkInterceptor implements Interceptor {

    private static final long MAX_BODY = 1024L * 1024L;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        NetworkTracker tracker = ShakeServices.getNetworkTracker();
        if (tracker == null) {
            return chain.proceed(request);
        }
        long start = System.currentTimeMillis();
        NetworkRequest record = new NetworkRequest();
        record.setUrl(request.url().toString());
        record.setMethod(request.method());
        record.setRequestHeaders(toMap(request.headers()));
        // a one-shot or duplex body can be written only once: the call's own write
        if (request.body() != null && !request.body().isOneShot() && !request.body().isDuplex()) {
            Buffer body = new Buffer();
            request.body().writeTo(body);
            record.setRequestBody(body.readUtf8());
        }
        record.setTimestamp(DateUtils.format(start));
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            record.setStatusCode("n/r");
            record.setDuration(System.currentTimeMillis() - start);
            tracker.insertNetworkRequest(record);
            throw e;
        }
        record.setStatusCode(String.valueOf(response.code()));
        record.setResponseHeaders(toMap(response.headers()));
        record.setResponseBody(response.peekBody(MAX_BODY).string());
        record.setDuration(System.currentTimeMillis() - start);
        tracker.insertNetworkRequest(record);
        return response;
    }

    private static Map<String, String> toMap(Headers headers) {
        Map<String, String> map = new HashMap<>();
        for (String name : headers.names()) {
            map.put(name, headers.get(name));
        }
        return map;
    }
}
