/*
 * Checks the floating report button on ExampleActivity. With the button shown and HOME as the
 * default screen, a touch down and up on its bubble starts ShakeActivity with a `shakeScreen`
 * extra of 0. Pausing the activity removes the button, and resuming brings it back. The bubble is
 * looked up again after each step, since the view leaves and returns with the activity.
 */
package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvinor.shake.example.ExampleActivity;
import com.syvinor.shake.example.ExampleApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The floating button on the app's activity: pressing the bubble opens Shake; the button goes
 * away while another screen is in front and comes back after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ShakeButtonTest {

    @BeforeClass
    public static void startBackend() {
        LocalBackend.pointSdkAtIt();
    }

    @Before
    public void showButton() {
        TestSdk.defaultSettings();
        // Set before each test builds its activity, so the button is there once the activity has
        // started.
        Shake.getReportConfiguration().setShowFloatingReportButton(true);
        Shake.getReportConfiguration().setDefaultScreen(ShakeScreen.HOME);
    }

    @Test
    public void bubbleOpensShakeAndTheButtonFollowsTheActivity() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity host = controller.get();
        View bubble = bubble(host);
        assertNotNull(bubble);

        touch(bubble, MotionEvent.ACTION_DOWN);
        touch(bubble, MotionEvent.ACTION_UP);
        // Runs whatever the touch posted to the main looper, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.syvinor.shake.ui.ShakeActivity", started.getComponent().getClassName());
        // HOME as the default screen is expected to come through as 0; -1 stands for a missing
        // extra.
        assertEquals(0, started.getIntExtra("shakeScreen", -1));

        controller.pause();
        assertNull(bubble(host));
        controller.resume();
        assertNotNull(bubble(host));
    }

    /** The bubble: the first image of the button on the activity's content, or null. */
    private static View bubble(ExampleActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Returns the first child of the content view that is a ViewGroup whose first child is an
        // ImageView, or null when there is none, as after pause.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof ImageView) {
                return ((ViewGroup) child).getChildAt(0);
            }
        }
        return null;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The point (10, 10) is in the bubble's own coordinates, near its top-left corner; the
        // event comes from a shared pool, so it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10f, 10f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
