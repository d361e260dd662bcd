package com.syvinor.shake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvinor.shake.internal.ShakeSettings;

/**
 * The SDK's settings live as long as the process, so the tests that change them put them back to
 * their defaults first.
 */
public final class TestSdk {

    private TestSdk() {
    }

    static void defaultSettings() {
        ShakeSettings.setReportConfiguration(new ShakeReportConfiguration());
        ShakeSettings.setScreenRecordingEnabled(false);
        ShakeSettings.setVideoAutoRecording(false);
    }

    /** Runs what the main looper holds and lays the activity's window out on a 720x1280 screen. */
    public static void settle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first TextView under view that shows exactly this text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
