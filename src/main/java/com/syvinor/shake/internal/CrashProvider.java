package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.Context;

import com.syvinor.shake.internal.domain.models.CustomField;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.report.ReportType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * Keeps a crash for the next start: an uncaught exception is written as a crash report (with the
 * activity history and a screenshot of the activity in front) to a file, then handed on to the
 * handler that was there before. The report is read once: getCrashReport deletes the file.
 */
public class CrashProvider implements Thread.UncaughtExceptionHandler {

    private final File crashFile;
    private final CurrentActivityHolder activityHolder;
    private final ScreenshotCapture screenshotCapture;
    private final ScreenRecordingManager recordingManager;
    private Thread.UncaughtExceptionHandler previous;

    public CrashProvider(Context context, CurrentActivityHolder activityHolder,
            ScreenshotCapture screenshotCapture, ScreenRecordingManager recordingManager) {
        this.crashFile = new File(context.getFilesDir(), "shake_crash_report");
        this.activityHolder = activityHolder;
        this.screenshotCapture = screenshotCapture;
        this.recordingManager = recordingManager;
    }

    /** Becomes the default handler of uncaught exceptions. */
    public void install() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            ShakeReport report = ShakeServices.getShakeReportBuilder().setReportType(ReportType.CRASH).build();
            report.setCustomFields(Collections.singletonList(
                    new CustomField("title", "Crash", trace.toString())));
            WeakReference<Activity> ref = activityHolder.getActivityRef();
            String screenshot = screenshotCapture.takeScreenshot(ref == null ? null : ref.get());
            report.setLocalScreenshot(screenshot.isEmpty() ? null : screenshot);
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(crashFile))) {
                out.writeObject(report);
            }
        } catch (Exception e) {
            Logger.error("Failed to keep the crash.", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }

    public boolean hasCrashed() {
        return crashFile.exists();
    }

    /** The crash report kept at the last crash, or null; it is removed once read. */
    public ShakeReport getCrashReport() {
        if (!crashFile.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(crashFile))) {
            return (ShakeReport) in.readObject();
        } catch (Exception e) {
            Logger.error("Failed to read the crash.", e);
            return null;
        } finally {
            crashFile.delete();
        }
    }

    /** A black-box recording runs. */
    public boolean isRecording() {
        return recordingManager.isRecording();
    }

    /** Stops the black-box recording and gives its file. */
    public File stopRecording() {
        File[] file = new File[1];
        recordingManager.stopRecording(f -> file[0] = f);
        return file[0];
    }
}
