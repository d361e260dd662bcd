package io.sentry.android.core;

import android.util.Log;

/**
 * Stand-in for Sentry's logcat adapter under the minified method names the app calls (the served
 * Sentry package does not have them): d debug, h info, f error, g error with its throwable. Each
 * hands on to android.util.Log.
 */
public final class SentryLogcatAdapter {
    private SentryLogcatAdapter() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void h(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void g(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
