/*
 * Feeds accelerometer samples through Robolectric's shadow sensor manager and checks that the
 * running SDK starts ShakeActivity with the configured default screen, or starts nothing for weak
 * motion or a raised threshold. Each test registers an accelerometer, then builds the example
 * activity as host. send pushes samples to every listener the SDK registered, and the main looper
 * is idled so any start the SDK makes is recorded on the host.
 */
package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.syvinor.shake.example.ExampleActivity;
import com.syvinor.shake.example.ExampleApplication;
import com.syvinor.shake.internal.ShakeInvocationData;
import com.syvinor.shake.internal.ShakeServices;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Shaking the device opens Shake on the configured screen, through the detector the start armed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ShakeInvocationTest {

    /**
     * Shadow used to register the accelerometer and to push events to whatever listeners the SDK
     * registered.
     */
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    /** The SDK talks to a backend on this machine. */
    @BeforeClass
    public static void startBackend() {
        LocalBackend.pointSdkAtIt();
    }

    @Before
    public void addAccelerometer() {
        TestSdk.defaultSettings();
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Each test builds its host after this, with the sensor already present.
        sensors.addSensor(accelerometer);
        // HOME here is why the first test expects the shakeScreen extra 0; other tests override it
        // after this.
        Shake.getReportConfiguration().setDefaultScreen(ShakeScreen.HOME);
    }

    @Test
    public void shakeOpensTheDefaultScreen() {
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        // 400 ms of samples, every one far above the threshold (about 21 for 600).
        for (int i = 0; i <= 8; i++) {
            // Timestamps are in nanoseconds: 50_000_000 is 50 ms, so i from 0 to 8 gives nine
            // samples from 0 to 400 ms, each reading 30 on the x axis.
            send(i * 50_000_000L, 30f);
        }
        // Runs pending main-thread work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.syvinor.shake.ui.ShakeActivity", started.getComponent().getClassName());
        // HOME arrives as the shakeScreen extra 0; the default of -1 would mean the extra was
        // missing.
        assertEquals(0, started.getIntExtra("shakeScreen", -1));
    }

    @Test
    public void shakeOpensTheNewTicketFormWithAScreenshotTaken() throws Exception {
        Shake.getReportConfiguration().setDefaultScreen(ShakeScreen.NEW);
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        for (int i = 0; i <= 8; i++) {
            // Starts at 9.8 and jumps to 30 from the second sample on.
            send(i * 50_000_000L, i == 0 ? 9.8f : 30f);
        }
        // The report is collected on a background thread first.
        Intent started = null;
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
        // a start posted after collection can run.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivity();
        }
        // NEW arrives as the shakeScreen extra 1.
        assertEquals(1, started.getIntExtra("shakeScreen", -1));
        ShakeInvocationData data = ShakeServices.getShakeInvocationData();
        assertNotNull(data.getShakeReport());
        // Recording is off by default, so only the screenshot was asked for.
        assertNotNull(data.getScreenshotPath());
        assertNull(data.getVideoPath());
    }

    @Test
    public void aHigherThresholdSetAfterTheStartTakesEffect() {
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Set after the host is built, so the new value has to be honoured by the detector that is
        // already armed.
        Shake.getReportConfiguration().setShakeThreshold(1000);

        // 24 opens Shake at the default threshold (about 20), not at 25.
        for (int i = 0; i <= 8; i++) {
            send(i * 50_000_000L, i == 0 ? 9.8f : 24f);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void movementBelowTheThresholdOpensNothing() {
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        for (int i = 0; i <= 8; i++) {
            // 15 stays below the default threshold that the other tests cross.
            send(i * 50_000_000L, i == 0 ? 9.8f : 15f);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private void send(long timestamp, float x) {
        // Only x varies and y and z stay 0, so the length of each sample's vector equals x.
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0f, 0f})
                .setTimestamp(timestamp).build();
        sensors.sendSensorEventToListeners(event);
    }
}
