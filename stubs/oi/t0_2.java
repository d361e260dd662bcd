package oi;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** Stand-in for the minified kotlinx.coroutines.Dispatchers: b() is Dispatchers.IO. */
public final class t0_2 {
    private t0_2() {
    }

    public static CoroutineDispatcher b() {
        return Dispatchers.getIO();
    }
}
