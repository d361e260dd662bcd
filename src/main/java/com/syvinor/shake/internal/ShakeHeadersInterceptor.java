/*
 * Adds three headers to every outgoing OkHttp request: the SDK version, the app key from
 * ShakeSettings, and the device id stored under "app_uuid" in preferences. addHeader appends, so
 * any existing header with the same name is kept as well.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.PrefsStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ShakeHeadersInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .addHeader("X-SHAKE-VERSION", "16.2.5")
                .addHeader("X-APP-ID", ShakeSettings.getAppKey())
                .addHeader("X-DEVICE-ID", PrefsStore.getString(ShakeSettings.getApplication(), "app_uuid"))
                .build());
    }

}
