/*
 * Drives the floating button's record control in ExampleApplication under Robolectric. record taps
 * the control, steps the consent activity through a mocked `MediaProjectionManager`, starts
 * `ScreenRecordingService` by hand and checks that the recording session is on. Each test then
 * stops the recording with a second tap or a simulated shake. assertFormGetsTheVideo polls for the
 * activity the SDK starts and checks its `shakeScreen` extra and the video path left in the
 * invocation data. TestSdk applies its default settings before each test, and each test then sets
 * what it needs on the report configuration.
 */
package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.syvinor.shake.example.ExampleActivity;
import com.syvinor.shake.example.ExampleApplication;
import com.syvinor.shake.internal.ShakeServices;
import com.syvinor.shake.internal.data.DataModule;
import com.syvinor.shake.internal.data.db.models.DbUser;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingService;
import com.syvinor.shake.ui.RecordingConsentActivity;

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

/**
 * The floating button's record control: a tap asks consent and records through the media
 * projection; the next tap, or a shake, stops and opens the new-ticket form (or a new chat) with
 * the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ScreenRecordingTest {

    @BeforeClass
    public static void startBackend() {
        LocalBackend.pointSdkAtIt();
    }

    @Before
    public void defaultSettings() {
        TestSdk.defaultSettings();
    }

    @Test
    public void recordControlRecordsAndHandsTheVideoToTheForm() throws Exception {
        // setup takes the activity through create, start and resume, so the floating button is on
        // screen before the first tap.
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        record(host);

        // The second tap on the control stops the recording; the test expects screen value 1.
        recordControl(host).performClick();
        assertFormGetsTheVideo(host, 1);
    }

    @Test
    public void aShakeWhileRecordingHandsTheVideoToTheForm() throws Exception {
        assertFormGetsTheVideo(shakeWhileRecording(), 1);
    }

    @Test
    public void aShakeOpeningANewChatWhileRecordingKeepsTheVideo() throws Exception {
        // A saved user with an id, plus CHAT as the default screen, makes the shake open a new
        // chat; the test expects screen value 99 for that.
        DbUser user = new DbUser();
        user.setUserId("user-1");
        DataModule.getLocalDataStore().saveUser(user);
        Shake.getReportConfiguration().setDefaultScreen(ShakeScreen.CHAT);
        assertFormGetsTheVideo(shakeWhileRecording(), 99);
    }

    private static ExampleActivity shakeWhileRecording() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity is built, so it already exists while the
        // activity is being set up.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(accelerometer);
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        record(host);

        // Sends nine readings 50 ms apart (timestamps in nanoseconds: i × 50,000,000): one at 9.8
        // on x, about gravity at rest, then eight at 30 over the next 400 ms.
        for (int i = 0; i <= 8; i++) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                    new float[]{i == 0 ? 9.8f : 30f, 0f, 0f}).setTimestamp(i * 50_000_000L).build());
        }
        return host;
    }

    /** With recording turned on in the public configuration, the record control starts a recording. */
    private static void record(ExampleActivity host) {
        Application app = RuntimeEnvironment.getApplication();
        // The mocked manager returns a fixed consent intent and a mock projection for any result
        // code, so no real screen capture takes place.
        MediaProjectionManager projections = mock(MediaProjectionManager.class);
        Intent consentRequest = new Intent("consent");
        when(projections.createScreenCaptureIntent()).thenReturn(consentRequest);
        when(projections.getMediaProjection(anyInt(), any())).thenReturn(mock(MediaProjection.class));
        shadowOf(app).setSystemService(Context.MEDIA_PROJECTION_SERVICE, projections);
        Shake.getReportConfiguration().setScreenRecordingEnabled(true);

        recordControl(host).performClick();

        // The first tap opens RecordingConsentActivity, which in turn launches the manager's
        // consent intent, checked by equality.
        Intent consent = shadowOf(host).getNextStartedActivity();
        assertEquals(RecordingConsentActivity.class.getName(), consent.getComponent().getClassName());
        RecordingConsentActivity asking = Robolectric.buildActivity(RecordingConsentActivity.class, consent)
                .setup().get();
        assertEquals(consentRequest, shadowOf(asking).getNextStartedActivity());
        // Feeding RESULT_OK back, as if the user agreed, makes the consent activity ask for the
        // recording service. Robolectric records started services without running them, so the
        // service is created and started by hand.
        shadowOf(asking).receiveResult(consentRequest, Activity.RESULT_OK, new Intent());
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ScreenRecordingService.class, service).create().startCommand(0, 1);
        assertTrue(ShakeServices.getRecordingSession().isRecording());
    }

    private static void assertFormGetsTheVideo(ExampleActivity host, int screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round. The
        // sleep gives work on other threads time to finish. If nothing starts, started stays null
        // and the next line throws, failing the test.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivity();
        }
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(screen, started.getIntExtra("shakeScreen", -1));
        assertNotNull(ShakeServices.getShakeInvocationData().getShakeReport());
        assertFalse(ShakeServices.getRecordingSession().isRecording());
        String video = ShakeServices.getShakeInvocationData().getVideoPath();
        // The video must be an .mp4 in the app cache directory; the path doubles as the failure
        // message.
        assertTrue(video, video.startsWith(app.getCacheDir().getPath()) && video.endsWith(".mp4"));
    }

    /** The floating button's second image. */
    private static android.view.View recordControl(ExampleActivity activity) {
        // Takes the last child of the content view as the floating button, so the button must be
        // added after the activity's own views; index 1 is its second image.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup button = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return button.getChildAt(1);
    }
}
