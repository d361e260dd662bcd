// Stand-in for org.matomo.sdk.Matomo of the Matomo Android tracker client, which no registry serves (with
// org.matomo.sdk.Tracker, TrackerBuilder and extra.TrackHelper): the app-wide client that getInstance(context)
// gives. It sends the requests its trackers build, in order on its own thread, as HTTP GETs. Only the members the
// project calls and what the trackers need.
package org.matomo.sdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Matomo {
    private static final String TAG = "Matomo";
    private static Matomo instance;

    private final ExecutorService sender = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "tracking-sender");
        thread.setDaemon(true);
        return thread;
    });

    /** @return the client of this app. */
    public static synchronized Matomo getInstance(Context context) {
        if (instance == null) {
            instance = new Matomo();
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
