/*
 * Handles a crash that has already been recorded, on each activity start. It waits until the
 * activity's content view is ready, then stops any running screen recording and keeps its merged
 * file. Depending on a feature flag, it then either shows a crash dialog or sends the saved crash
 * report at once. The dialog's two callbacks either pass the report to the launcher through
 * submitReport or send it, and both notify the invocation observer. dialog and recordingPath are
 * shared across starts, and both are reset once a report has been opened or sent.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.view.View;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.helpers.BaseActivityLifecycleCallbacks;
import com.syvinor.shake.internal.helpers.GestureUtils;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingMerger;
import com.syvinor.shake.internal.utils.ActivityUtils;
import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.internal.utils.Logger;

import kotlin.Unit;

public final class CrashReportObserver extends BaseActivityLifecycleCallbacks {

    /**
     * Content of the crash dialog now on screen. It is null when no dialog has been shown, or
     * after a report was opened or sent.
     */
    private MessageDialogContent dialog;
    /**
     * Path of the merged crash recording. It is set only when the file exists after merging,
     * handed to the report, then cleared.
     */
    private String recordingPath;
    private final CrashProvider crashProvider;
    private final ScreenRecordingMerger recordingMerger;
    private final FeatureFlags featureFlags;
    private final InvocationObserver invocationObserver;
    private final ShakeLauncher reportOpener;
    private final ReportBuilder reportSender;

    public CrashReportObserver(CrashProvider crashProvider, ScreenRecordingMerger screenRecordingMerger,
            FeatureFlags featureFlagProvider, InvocationObserver invocationLifecycleObserver,
            ShakeLauncher shakeReportOpener, ReportBuilder shakeReportSender) {
        super();
        this.crashProvider = crashProvider;
        this.recordingMerger = screenRecordingMerger;
        this.featureFlags = featureFlagProvider;
        this.invocationObserver = invocationLifecycleObserver;
        this.reportOpener = shakeReportOpener;
        this.reportSender = shakeReportSender;
    }

    public final boolean hasDialog() {
        return dialog != null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);

        // Runs on every start while the provider reports a crash. A dialog shown for one activity
        // is therefore replaced when the next activity starts.
        if (ActivityUtils.isUsable(activity) && crashProvider.hasCrashed()) {
            View rootView = activity.findViewById(android.R.id.content);
            // Without the content view there is nothing to wait on, so this start is skipped and
            // handling falls to a later start.
            if (rootView == null) {
                return;
            }
            GestureUtils.registerGestureCallback(rootView, new GestureUtils.GestureCallback() {
                @Override
                public void onReady() {
                    try {
                        // The null check stops a recording that an earlier start already stopped
                        // from being stopped again. For example, if the first start set
                        // recordingPath, a second start goes straight to the dialog or send step.
                        if (crashProvider.isRecording() && recordingPath == null) {
                            String path = crashProvider.stopRecording().getAbsolutePath();
                            recordingMerger.merge(path);
                            // If merging leaves no file at the path, recordingPath stays null and
                            // the report goes out with no video.
                            if (FileUtils.exists(path)) {
                                recordingPath = path;
                            }
                        }

                        if (featureFlags.shouldShowCrashDialog()) {
                            showCrashDialog(activity);
                        } else {
                            sendReport();
                        }
                    } catch (Exception ex) {
                        // Any failure while stopping, merging, showing or sending is only logged,
                        // so the start callback itself never throws.
                        Logger.d("Failed to handle saved crash.");
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    private void openReport() {
        ShakeReport report = crashProvider.getCrashReport();
        if (report != null) {
            // The screenshot is read before both local paths are blanked on the report. Screenshot
            // and recording are then passed to submitReport on their own, with null turned into an
            // empty string.
            String localScreenshot = report.getLocalScreenshot();
            report.setLocalVideo("");
            report.setLocalScreenshot("");
            String screenshot = localScreenshot == null ? "" : localScreenshot;
            String path = recordingPath != null ? recordingPath : "";
            reportOpener.submitReport(screenshot, path, report);
            // Cleared only when a report existed; with no report, both fields keep their values.
            recordingPath = null;
            dialog = null;
        }
    }

    private void sendReport() {
        ShakeReport report = crashProvider.getCrashReport();
        if (report != null) {
            // recordingPath may be null here when no recording file survived the merge.
            report.setLocalVideo(recordingPath);
            // Mask 6 marks the second and third arguments as omitted, so fillReport uses its own
            // defaults for them and the nulls passed are placeholders.
            ReportBuilder.fillReport$default(reportSender, report, null, null, 6, null);
            recordingPath = null;
            dialog = null;
        }
    }

    /**
     * Dismisses any dialog from an earlier start, so only one is shown. That dismissal sends
     * nothing: the report stays for the new dialog.
     */
    private void showCrashDialog(Activity activity) {
        MessageDialogContent current = this.dialog;
        if (current != null) {
            current.dismissDialog();
        }

        int imageResId = R.drawable.shake_sdk_ic_crash_detected;
        String title = activity.getString(R.string.shake_sdk_dialog_crash_title);
        String message = activity.getString(R.string.shake_sdk_dialog_crash_message);
        String secondaryButtonText = activity.getString(R.string.shake_sdk_dialog_crash_button);

        // The first callback opens the report through the launcher and the second sends it. Both
        // then tell the invocation observer that the invocation finished for this activity.
        MessageDialogContent params = new MessageDialogContent(
                title,
                message,
                secondaryButtonText,
                () -> {
                    openReport();
                    invocationObserver.onInvocationFinished(activity);
                    return Unit.INSTANCE;
                },
                () -> {
                    sendReport();
                    invocationObserver.onInvocationFinished(activity);
                    return Unit.INSTANCE;
                },
                Integer.valueOf(imageResId),
                true);

        // Assigned before the dialog is built, so hasDialog is true from here on.
        dialog = params;
        params.show(activity).showDialog();
    }
}
