package com.syvinor.shake.internal.shake.recording;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.syvinor.shake.internal.CurrentActivityHolder;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.ui.RecordingConsentActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The screen recording session: asks the user's consent on the activity in front, records in
 * ScreenRecordingService, and hands the file on when the recording stops.
 */
public class ScreenRecordingManager {

    private final Context context;
    private final CurrentActivityHolder activityHolder;
    private ScreenRecordingService service;

    public ScreenRecordingManager(Context context, CurrentActivityHolder activityHolder) {
        this.context = context;
        this.activityHolder = activityHolder;
    }

    public boolean isRecording() {
        return service != null;
    }

    /** Asks for consent; the recording starts once the user gives it. */
    public void startRecording() {
        if (service != null) {
            return;
        }
        WeakReference<Activity> ref = activityHolder.getActivityRef();
        Activity activity = ref == null ? null : ref.get();
        if (activity == null) {
            Logger.log("No activity to ask for screen recording on.");
            return;
        }
        activity.startActivity(new Intent(activity, RecordingConsentActivity.class));
    }

    /** The user's answer: with consent, the recording service starts. */
    public void onConsent(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File file = new File(context.getCacheDir(), "shake_recording_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(context, ScreenRecordingService.class)
                .putExtra(ScreenRecordingService.EXTRA_RESULT_CODE, resultCode)
                .putExtra(ScreenRecordingService.EXTRA_RESULT_DATA, data)
                .putExtra(ScreenRecordingService.EXTRA_PATH, file.getAbsolutePath());
        ContextCompat.startForegroundService(context, intent);
    }

    void onRecordingStarted(ScreenRecordingService recordingService) {
        service = recordingService;
    }

    /** Stops the recording and tells the callback (if any) its file, null when there is none. */
    public void stopRecording(ScreenRecordingCallback callback) {
        File file = null;
        if (service != null) {
            file = service.finish();
            service = null;
        }
        if (callback != null) {
            callback.onRecordingStopped(file);
        }
    }

    /** Stops without telling anyone. */
    public void stop() {
        stopRecording(null);
    }

    /**
     * Stops the recording and hands its path to the listener, an empty path at once when nothing
     * was recorded.
     */
    public void requestRecording(final RecordingListener listener) {
        stopRecording(f -> listener.onRecordingFinished(f == null ? "" : f.getAbsolutePath()));
    }
}
