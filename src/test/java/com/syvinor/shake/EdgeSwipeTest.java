package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syvinor.shake.example.ExampleActivity;
import com.syvinor.shake.example.ExampleApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A fast fling from the right screen edge (720 px wide here) opens Shake; one from elsewhere not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EdgeSwipeTest {

    @BeforeClass
    public static void startBackend() {
        LocalBackend.pointSdkAtIt();
    }

    @Before
    public void enableEdgeSwipe() {
        TestSdk.defaultSettings();
        Shake.getReportConfiguration().setInvokeShakeOnRightEdgePan(true);
        Shake.getReportConfiguration().setDefaultScreen(ShakeScreen.HOME);
    }

    @Test
    public void flingFromTheRightEdgeOpensShake() {
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        fling(host.getWindow().getDecorView(), 710f, 100f);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.syvinor.shake.ui.ShakeActivity", started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("shakeScreen", -1));
    }

    @Test
    public void flingFromMidScreenOpensNothing() {
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        fling(host.getWindow().getDecorView(), 650f, 40f);

        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** A leftward fling along y = 1000 (below the action bar and the button) taking 100 ms. */
    private static void fling(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        send(view, down, down, MotionEvent.ACTION_DOWN, fromX);
        send(view, down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2);
        send(view, down, down + 100, MotionEvent.ACTION_UP, toX);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(View view, long downTime, long time, int action, float x) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, 1000f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
