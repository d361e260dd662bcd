/*
 * Exercises the SDK's trackers under Robolectric with native graphics. Each test feeds real
 * inputs: touches dispatched through the decor view, OkHttp calls through
 * `ShakeNetworkInterceptor` to a `MockWebServer`, posted notifications and `Shake.log` calls. It
 * then reads the `ActivityHistory` of a newly built report. It checks what each tracker records,
 * the caps on the log history, and how private views, excluded views and the network and
 * notification filters mask, drop or edit what is kept. JUnit makes a new instance per test, so
 * the server and client are new each time, and stop shuts the server down.
 */
package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syvinor.shake.internal.ScreenshotCapture;
import com.syvinor.shake.internal.ShakeServices;
import com.syvinor.shake.internal.domain.models.ActivityHistory;
import com.syvinor.shake.internal.domain.models.LogEvent;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.network.ShakeNetworkInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the trackers record into a report's activity history, its caps, and the privacy settings
 * (private views, network and notification filters).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShakeActivityHistoryTest {

    /**
     * `server.url` starts the server on first use, so no explicit start is needed.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Only requests made through this client pass the interceptor, which is what puts them in the
     * history.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ShakeNetworkInterceptor()).build();
    private Application app;

    @Before
    public void start() {
        // The backend address is set before the SDK starts, and the defaults are applied before
        // start so the start sees them.
        LocalBackend.pointSdkAtIt();
        TestSdk.defaultSettings();
        app = RuntimeEnvironment.getApplication();
        Shake.start(app, "client-id", "client-secret");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a new report on each call, so each result reflects every event recorded up to that
     * point.
     */
    private static ActivityHistory history() {
        return ShakeServices.getShakeReportBuilder().build().getActivityHistory();
    }

    @Test
    public void trackersRecordTouchesRequestsScreensSystemEventsNotificationsAndLogs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        button.setId(android.R.id.button1);
        activity.setContentView(button);
        // The button fills the content view, so the tap lands on it, and the tracker names it by
        // class and id entry: "Button (button1)".
        tap(activity, button);

        server.enqueue(new MockResponse().setBody("pong"));
        // Closing the response releases its connection; the response body still reaches the
        // history, as the "pong" assertion shows.
        client.newCall(new Request.Builder().url(server.url("/ping")).build()).execute().close();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(new NotificationChannel("orders", "Orders", NotificationManager.IMPORTANCE_DEFAULT));
        notifications.notify(7, notification("Order shipped", "On its way"));

        Shake.log(LogLevel.WARN, "Cart emptied");

        ActivityHistory history = history();
        assertEquals("Button (button1)", history.getTouchEvents().get(0).getClassName());
        assertEquals("tapped", history.getTouchEvents().get(0).getProperty());
        NetworkRequest request = history.getNetworkRequests().get(0);
        assertEquals(server.url("/ping").toString(), request.getUrl());
        assertEquals("200", request.getStatusCode());
        assertEquals("pong", request.getResponseBody());
        // Starting the activity records an activity event under its class name and, as the first
        // system event, the move to foreground.
        assertEquals("Activity", history.getActivityEvents().get(0).getActivity());
        assertEquals("App entered foreground", history.getSystemEvents().get(0).getState());
        assertEquals("Order shipped", history.getNotificationEvents().get(0).getTitle());
        assertEquals("Cart emptied", history.getLogEvents().get(0).getMessage());
        assertEquals("WARN", history.getLogEvents().get(0).getLevel());
    }

    @Test
    public void historyKeepsTheNewest999EventsWithinFiveMegabytes() {
        for (int i = 0; i < 1001; i++) {
            Shake.log(LogLevel.INFO, "line " + i);
        }
        List<String> kept = messages(history().getLogEvents());
        assertEquals(999, kept.size());
        assertTrue(kept.contains("line 1000"));
        assertFalse(kept.contains("line 1"));

        // Each line is 1,572,864 characters of "x" after one digit (1.5 MiB). Three lines come to
        // about 4.5 MiB and fit; a fourth would make about 6 MiB.
        String big = "x".repeat(1536 * 1024);
        for (int i = 0; i < 4; i++) {
            Shake.log(LogLevel.INFO, i + big);
        }
        kept = messages(history().getLogEvents());
        // newest first: the fourth big line would bring the total over 5 MiB, so it and all older ones stay out
        assertEquals(3, kept.size());
        assertEquals('3', kept.get(0).charAt(0));
        assertEquals('1', kept.get(2).charAt(0));
    }

    @Test
    public void privateViewsAreMaskedAndUntrackedAndFiltersEditOrDropEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Two 300×100 white views are stacked in a vertical layout: the open button above the
        // secret frame, which holds the text field.
        Button open = new Button(activity);
        FrameLayout secret = new FrameLayout(activity);
        EditText field = new EditText(activity);
        secret.addView(field);
        for (View view : new View[] {open, secret}) {
            view.setBackgroundColor(Color.WHITE);
            layout.addView(view, new LinearLayout.LayoutParams(300, 100));
        }
        activity.setContentView(layout);
        Shake.addPrivateView(secret);
        // A tap inside the private view is left out; one on its parent, below the views, is kept.
        tap(activity, field);
        assertTrue(history().getTouchEvents().isEmpty());
        tap(activity, layout);
        assertEquals("LinearLayout", history().getTouchEvents().get(0).getClassName());
        // A tap inside an excluded view is left out too.
        ShakeServices.getPrivacyFilter().getExcludedViews().addViews(layout);
        tap(activity, open);
        assertEquals(1, history().getTouchEvents().size());

        // The capture paints the private view black, while the white open button keeps its color.
        Bitmap screenshot = ScreenshotCapture.captureScreenshot(activity);
        assertEquals(Color.BLACK, pixelAtCenter(screenshot, secret));
        assertNotEquals(Color.BLACK, pixelAtCenter(screenshot, open));

        // A null return drops the request; a returned editor is recorded with the changes made to
        // it, here the Authorization header replaced by "***".
        Shake.setNetworkRequestsFilter(editor -> {
            if (editor.getUrl().contains("private")) {
                return null;
            }
            editor.setRequestHeaders(Map.of("Authorization", "***"));
            return editor;
        });
        Shake.setNotificationEventsFilter(editor -> {
            editor.setDescription("hidden");
            return editor;
        });
        // Each path gets a 404 and sends Authorization: token, so the kept request shows both the
        // status and the filtered header.
        for (String path : new String[] {"/private", "/public"}) {
            server.enqueue(new MockResponse().setResponseCode(404));
            client.newCall(new Request.Builder().url(server.url(path)).header("Authorization", "token").build()).execute().close();
        }
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(new NotificationChannel("orders", "Orders", NotificationManager.IMPORTANCE_DEFAULT));
        notifications.notify(8, notification("Code", "123456"));

        ActivityHistory history = history();
        // Only /public remains, since the filter dropped /private.
        assertEquals(1, history.getNetworkRequests().size());
        NetworkRequest kept = history.getNetworkRequests().get(0);
        assertTrue(kept.getUrl().endsWith("/public"));
        assertEquals("404", kept.getStatusCode());
        assertEquals(Map.of("Authorization", "***"), kept.getRequestHeaders());
        assertEquals("hidden", history.getNotificationEvents().get(0).getDescription());
    }

    private Notification notification(String title, String text) {
        // A small icon is required for a notification to be posted, and the channel is created
        // before notify in both tests.
        return new Notification.Builder(app, "orders").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(text).build();
    }

    private static List<String> messages(List<LogEvent> events) {
        List<String> messages = new ArrayList<>();
        for (LogEvent event : events) {
            messages.add(event.getMessage());
        }
        return messages;
    }

    /**
     * Reads the pixel at the view's center in window coordinates, so the bitmap's origin must
     * match the window's.
     */
    private static int pixelAtCenter(Bitmap bitmap, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return bitmap.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /** A finger down and up on the view, as the window hands it to its callback. */
    private static void tap(Activity activity, View view) {
        // Measures and lays out the decor view at a fixed 720×1280 and idles the looper, so view
        // positions are settled before getLocationInWindow reads them.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Events enter at the decor view, so they pass through the whole view hierarchy to
        // whatever view lies under the point.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event shares the down event's downTime and comes 50 ms later, making one tap
        // gesture.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
