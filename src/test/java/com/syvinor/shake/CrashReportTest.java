package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import backend.BackendStandIn;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.syvinor.shake.example.ExampleActivity;
import com.syvinor.shake.example.ExampleApplication;
import com.syvinor.shake.internal.ShakeServices;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.ui.ShakeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A crash is kept; when an activity starts again the crash sheet offers the report, whose button
 * opens the new-ticket form with it. With the sheet off the report goes straight to the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class CrashReportTest {

    @BeforeClass
    public static void startBackend() {
        LocalBackend.pointSdkAtIt();
    }

    @Before
    public void defaultSettings() {
        TestSdk.defaultSettings();
    }

    @Test
    public void withTheSheetOffTheCrashIsSentSilently() throws Exception {
        Shake.getReportConfiguration().setShowCrashDialog(false);
        Robolectric.buildActivity(ExampleActivity.class).setup();
        Shake.log(LogLevel.INFO, "Order paid");
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("silent boom"));

        BackendStandIn backend = LocalBackend.pointSdkAtIt();
        backend.setMaxUploadBytes(10L * 1024 * 1024);
        int before = backend.getReceived().size();
        Robolectric.buildActivity(ExampleActivity.class).setup();
        BackendStandIn.Request sent = null;
        for (int i = 0; i < 200 && sent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Object[] received = backend.getReceived().toArray();
            for (int r = before; r < received.length; r++) {
                if (((BackendStandIn.Request) received[r]).getPath().contains("/crash_reporting/")) {
                    sent = (BackendStandIn.Request) received[r];
                }
            }
        }
        assertNotNull(paths(backend), sent);
        assertNull(ShadowDialog.getLatestDialog());
        // The crash's trace, screenshot and activity history go with it.
        JsonObject report = JsonParser.parseString(sent.getBody()).getAsJsonObject();
        assertTrue(sent.getBody(), report.getAsJsonObject("activity_history").toString().contains("Order paid"));
        assertTrue(sent.getBody(), report.getAsJsonArray("custom_fields").toString().contains("silent boom"));
        assertTrue(sent.getBody(), report.get("screenshot_url").getAsString().startsWith(backend.getUrl() + "files/"));
    }

    @Test
    public void crashSheetButtonOpensTheFormWithTheCrashReport() {
        Robolectric.buildActivity(ExampleActivity.class).setup();
        Shake.log(LogLevel.INFO, "Order paid");
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        // The app starts again after the crash, twice: the second sheet replaces the first.
        Robolectric.buildActivity(ExampleActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.shake_sdk_dialog_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.syvinor.shake.ui.ShakeActivity", started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("shakeScreen", -1));
        ShakeReport report = ShakeServices.getShakeInvocationData().getShakeReport();
        assertTrue(report.isCrashReport());
        assertTrue(report.getTitle(), report.getTitle().contains("boom"));

        // The crash was taken: the next start shows no sheet.
        Robolectric.buildActivity(ExampleActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() == sheet && !sheet.isShowing());

        // The form's Inspect -> Activity history lists what the app logged before the crash.
        ShakeActivity form = Robolectric.buildActivity(ShakeActivity.class, started).setup().get();
        form.openActivityHistory();
        TestSdk.settle(form);
        assertNotNull(TestSdk.findText(form.getWindow().getDecorView(), "Order paid"));
    }

    private static String paths(BackendStandIn backend) {
        StringBuilder paths = new StringBuilder();
        for (BackendStandIn.Request request : backend.getReceived()) {
            paths.append(request.getMethod()).append(' ').append(request.getPath()).append('\n');
        }
        return paths.toString();
    }
}
