package debounce;

import android.os.Handler;
import android.os.Looper;

/**
 * Trailing-edge debounce on the main thread: each call drops the action still waiting and runs the
 * new one once the delay passes with no newer call.
 */
public class Debouncer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public synchronized void debounce(Runnable action, long delayMillis) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = action;
        handler.postDelayed(action, delayMillis);
    }
}
