/*
 * Writes each message from OkHttp's logging interceptor to Android's debug log under the tag
 * OkHttp.
 */
package com.syvinor.shake.internal;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("OkHttp", message);
    }
}
