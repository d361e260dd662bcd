// Stand-in for ck.b_2, a minified name of an analytics tracker client that no registry serves (with ck.e_2,
// ck.f_2 and ek.d_2): the app-wide client that a(context) gives. It sends the requests its trackers build, in
// order on its own thread, as HTTP GETs. Only the members the project calls and what the trackers need.
package ck;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b_2 {
    private static final String TAG = "b_2";
    private static b_2 instance;

    private final ExecutorService sender = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "tracking-sender");
        thread.setDaemon(true);
        return thread;
    });

    /** @return the client of this app. */
    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    void send(String url) {
        sender.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    Log.d(TAG, "tracking request answered " + connection.getResponseCode());
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                Log.w(TAG, "tracking request failed", e);
            }
        });
    }
}
