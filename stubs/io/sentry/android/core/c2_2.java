package io.sentry.android.core;

import android.util.Log;

/**
 * Stand-in for a minified Sentry logging class (no registry serves this name): h info, e error
 * with its throwable. Each hands on to android.util.Log.
 */
public final class c2_2 {
    private c2_2() {
    }

    public static void h(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
