/*
 * Keeps bug reports on disk and uploads them, each report in its own folder under the app's
 * private "reports" directory as "report.object". uploadReport sends the screenshot, the video and
 * the other files first, then the report. After each attachment it records progress in the report,
 * so a saved copy skips work already done. On failure the report is saved again, and a retry is
 * posted to one shared HandlerThread with a delay that doubles each time. syncTickets cancels
 * pending retries, then walks every folder. The static reportQueue must be set before any task
 * finishes, because tasks call update on it without a null check.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.syvinor.shake.internal.domain.models.RemoteShakeFile;
import com.syvinor.shake.internal.domain.models.RemoteUrl;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.NetworkUtils;
import com.syvinor.shake.internal.utils.PrefsStore;
import com.syvinor.shake.report.ShakeFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

public class ShakeReportManager {

    public static ReportQueue reportQueue;
    private final Context context;
    /**
     * Maps a report file's absolute path to the delay its last retry used; cleared per path on
     * success and fully by cancelPending.
     */
    private static final Map<String, Long> retryDelays = new ConcurrentHashMap<>();
    static RetryWorkerThread retryThread;
    /**
     * The no-argument constructor binds to the Looper of the thread that first loads this class;
     * cancelPending clears everything queued on it.
     */
    static final Handler mainHandler = new Handler();
    private static final ReportStorage reportStorage = new ReportStorage();

    public ShakeReportManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on the class, the same lock cancelPending uses, so the thread cannot be swapped
     * while a retry is being posted.
     */
    private static synchronized void scheduleRetry(final File reportFile) {
        final String path = reportFile.getAbsolutePath();
        Long delay = retryDelays.get(path);
        // With no stored entry the delay starts at 5, so the first retry carries 10. A retry task
        // that carried 10 stores it before calling again, so the next retry carries 20, then 40.
        if (delay == null) {
            delay = 5L; // start delay
        }
        long nextDelay = delay + delay; // increment by doubling

        // One thread serves every retry; it is made again only after it was quit.
        if (retryThread == null || !retryThread.isAlive()) {
            retryThread = new RetryWorkerThread("RetryWorkerThread");
            retryThread.start();
            // Must follow start: getLooper waits for the new thread's looper, so the handler runs
            // posted work on that thread.
            retryThread.initHandler();
        }
        RetryRunnable runnable = new RetryRunnable(nextDelay, path);
        // The runnable is posted at once; the doubled delay travels inside it.
        retryThread.post(runnable);
    }

    /**
     * Cancelling first stops old retries from racing with the fresh pass over every report folder.
     */
    public void syncTickets() {
        cancelPending(context);
        new SyncTicketsTask(context).execute();
    }

    /**
     * Counts every entry in the reports directory, including folders with no report.object.
     */
    private static int countPendingReports(Context context) {
        if (context == null) {
            return 0;
        }
        File[] files = getReportsDir(context).listFiles();
        return files != null ? files.length : 0;
    }

    private static void deleteReportDir(File reportFile) {
        FileUtils.deleteFile(reportFile.getParentFile(), false);
    }

    private static File createReportDir(Context context) {
        // The unique suffix keeps reports saved close together from sharing a folder.
        File dir = new File(getReportsDir(context), "report" + FileUtils.uniqueSuffix());
        dir.mkdirs();
        return dir;
    }

    /**
     * A true result means "stop retrying", not always "uploaded": unreadable reports, archived
     * apps and oversized reports also return true, with an empty id.
     */
    private static ReportUploadResult uploadReport(File reportFile) {
        // get report from file
        ShakeReport report = reportStorage.read(reportFile);
        if (report == null) {
            // Report object could not be read, delete report directory.
            // We return true only to avoid scheduling
            // another retry.
            FileUtils.deleteFile(reportFile.getParentFile(), false);
            return new ReportUploadResult(true, "");
        }

        TicketRepository apiService = ShakeServices.getTicketRepository();
        // Nothing is saved on this path; the report keeps its last stored state.
        if (apiService == null) {
            return new ReportUploadResult(false, "");
        }

        try {
            // upload screenshot
            if (!TextUtils.isEmpty(report.getLocalScreenshot())) {
                Response<RemoteUrl> response = apiService
                        .uploadFile(new File(report.getLocalScreenshot()))
                        .execute();
                if (response.isSuccessful()) {
                    // A successful response with no body still clears the local path and stores a
                    // null remote URL.
                    String remoteScreenshotUrl = null;
                    if (response.body() != null) {
                        remoteScreenshotUrl = response.body().getUrl();
                    }
                    report.setLocalScreenshot("");
                    report.setRemoteScreenshot(remoteScreenshotUrl);
                } else {
                    // Code 413 drops the screenshot and moves on instead of failing the whole
                    // report.
                    if (response.code() == 413) {
                        report.setLocalScreenshot("");
                    } else {
                        persistReport(reportFile, report);
                        return new ReportUploadResult(false, "");
                    }
                }
            }

            // upload video
            if (!TextUtils.isEmpty(report.getLocalVideo())) {
                Response<RemoteUrl> response = apiService
                        .uploadFile(new File(report.getLocalVideo()))
                        .execute();
                if (response.isSuccessful()) {
                    String remoteVideoUrl = null;
                    if (response.body() != null) {
                        remoteVideoUrl = response.body().getUrl();
                    }
                    report.setLocalVideo("");
                    report.setRemoteVideo(remoteVideoUrl);
                } else {
                    if (response.code() == 413) {
                        report.setLocalVideo("");
                    } else {
                        persistReport(reportFile, report);
                        return new ReportUploadResult(false, "");
                    }
                }
            }

            // upload files
            ListIterator<ShakeFile> fileIter = report.getLocalFiles().listIterator();
            ListIterator<RemoteShakeFile> remoteFileIter = report.getRemoteFiles().listIterator();
            while (fileIter.hasNext()) {
                Response<RemoteUrl> response = apiService.uploadFile(fileIter.next().getFile()).execute();
                if (response.isSuccessful()) {
                    String remoteFileUrl = null;
                    if (response.body() != null) {
                        remoteFileUrl = response
                                .body()
                                .getUrl();
                    }
                    fileIter.remove();
                    remoteFileIter.add(new RemoteShakeFile(remoteFileUrl));
                } else {
                    if (response.code() == 413) {
                        fileIter.remove();
                    } else {
                        persistReport(reportFile, report);
                        return new ReportUploadResult(false, "");
                    }
                }
            }

            // upload report
            Call<ResponseBody> call = apiService.sendReport(report);
            // A null call returns false without saving the report again.
            if (call == null) {
                return new ReportUploadResult(false, "");
            }

            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                // report upload was successful,
                // delete report from the filesystem
                FileUtils.deleteFile(reportFile.getParentFile(), false);

                ChatNotificationSyncer ticketsSyncer =
                        ShakeServices.getChatNotificationSyncer();
                if (ticketsSyncer != null) {
                    ticketsSyncer.start(null);
                }

                // Extract ticket id from successful response
                String id = extractReportId(response);
                return new ReportUploadResult(true, id);
            } else if (response.code() == 403) {
                // App is archived, mark as archived and delete report,
                // we return true since we don't want to try
                // and send the report again
                markArchived(reportFile);
                return new ReportUploadResult(true, "");
            } else {
                // A 413 for the report itself deletes its whole folder, including any attachments
                // not yet uploaded.
                if (response.code() == 413) {
                    // Report object too large, delete entire directory.
                    // We return true only to avoid scheduling
                    // another retry.
                    deleteReportDir(reportFile);
                    return new ReportUploadResult(true, "");
                }

                // report was not uploaded
                persistReport(reportFile, report);
                return new ReportUploadResult(false, "");
            }
        } catch (Exception e) {
            // Any exception, such as an I/O failure during an upload, saves the progress made so
            // far and reports failure so a retry can be scheduled.
            persistReport(reportFile, report);
            return new ReportUploadResult(false, "");
        }
    }

    public void sendReport(ShakeReport report, ShakeReportListener listener) {
        // Uses the application from ShakeSettings rather than this manager's context.
        new SendReportTask(ShakeSettings.getApplication(), report, listener).execute();
    }

    /**
     * Turns reporting off and stores the "is_archived" flag before deleting the folder.
     */
    private static void markArchived(File reportFile) {
        ShakeSettings.setReportingEnabled(false);
        PrefsStore.putBoolean(ShakeSettings.getApplication(), "is_archived", true);
        FileUtils.deleteFile(reportFile.getParentFile(), false);
    }

    public void saveReport(ShakeReport report) {
        File dir = createReportDir(context);
        reportStorage.write(report, dir);
    }

    /**
     * Reads the body as a string and takes its "id" field. A body of {"id":"abc"} gives "abc". A
     * missing body, a missing key or a parse error gives "".
     */
    private static String extractReportId(Response<ResponseBody> response) {
        String reportId = "";
        try {
            if (response.body() != null) {
                String responseBody = response.body().string();
                JSONObject jsonBody = new JSONObject(responseBody);
                reportId = jsonBody.optString("id", "");
            }
        } catch (Exception ignored) {
        }
        return reportId;
    }

    /**
     * The thread must be started and initHandler called before post, or handler is still null.
     */
    static class RetryWorkerThread extends HandlerThread {

        private Handler handler;

        public RetryWorkerThread(String name) {
            super(name);
        }

        public void initHandler() {
            handler = new Handler(getLooper());
        }

        public void post(Runnable r) {
            handler.post(r);
        }
    }

    private static class SyncTicketsTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference keeps the task from holding the context; if the context is gone, the
         * sync uploads nothing.
         */
        private final WeakReference<Context> contextRef;

        SyncTicketsTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Logger.debug("Syncing tickets...");

            if (contextRef.get() != null) {
                Logger.debug("Pending reports: " + countPendingReports(contextRef.get()));

                File[] reportDirs = getReportsDir(contextRef.get()).listFiles();
                if (reportDirs != null) {
                    for (File reportDir : reportDirs) {
                        File reportFile = new File(reportDir, "report.object");
                        // Folders without a report.object are skipped.
                        if (!reportFile.exists()) {
                            continue;
                        }

                        ReportUploadResult reportUploadResult = uploadReport(reportFile);
                        reportQueue.update();

                        // Retries are scheduled only while a network is available; reports that
                        // fail offline wait for the next sync.
                        if (!reportUploadResult.isSuccessful() && NetworkUtils.isNetworkAvailable(contextRef.get())) {
                            Logger.info("Failed uploading report.");
                            scheduleRetry(reportFile);
                        }

                        if (reportUploadResult.isSuccessful()) {
                            Logger.info("Report uploaded successfully.");
                        }
                    }
                }
            }

            Logger.debug("Tickets synced.");
            return null;
        }
    }

    static class RetryReportTask extends AsyncTask<Void, Void, ReportUploadResult> {

        private final String filePath;
        // retryDelay value that was used to schedule this task
        // needed to double it if scheduling new retry
        private final Long delay;

        RetryReportTask(String filePath, Long delay) {
            this.filePath = filePath;
            this.delay = delay;
        }

        @Override
        protected ReportUploadResult doInBackground(Void... voids) {
            Logger.info("Retrying sending report...");

            // retry upload
            return uploadReport(new File(filePath));
        }

        @Override
        protected void onPostExecute(ReportUploadResult reportUploadResult) {
            super.onPostExecute(reportUploadResult);

            reportQueue.update();

            if (!reportUploadResult.isSuccessful()) {
                // The report could not be uploaded.
                Logger.info("Failed uploading report.");

                // retry again
                retryDelays.put(filePath, delay);
                scheduleRetry(new File(filePath));
            } else {
                Logger.info("Report uploaded successfully.");

                // remove this retry from pending retries
                retryDelays.remove(filePath);
            }
        }
    }

    /**
     * Saves a new report to its own folder before uploading, so a failed upload can be retried
     * later. The retry is scheduled on the background thread, and the listener is told on the main
     * thread.
     */
    private static class SendReportTask extends AsyncTask<Void, Void, ReportUploadResult> {
        private final WeakReference<Context> contextRef;
        private final ShakeReportListener listener;
        private final ShakeReport report;

        SendReportTask(Context context, ShakeReport report, ShakeReportListener listener) {
            this.contextRef = new WeakReference<>(context);
            this.report = report;
            this.listener = listener;
        }

        @Override
        protected ReportUploadResult doInBackground(Void... voids) {
            Logger.info("Sending report...");
            Logger.debug(report.toString());

            if (contextRef.get() == null) {
                // With no context the report is never saved, and the listener gets onFailure.
                return new ReportUploadResult(false, "");
            }

            // create a directory for report
            File dir = createReportDir(contextRef.get());

            // save report to disc
            File reportFile = reportStorage.write(report, dir);

            // upload report to the shake server
            ReportUploadResult reportUploadResult = uploadReport(reportFile);

            if (!reportUploadResult.isSuccessful() && NetworkUtils.isNetworkAvailable(contextRef.get())) {
                // schedule another attempt to upload the report
                scheduleRetry(reportFile);
            }

            return reportUploadResult;
        }

        @Override
        protected void onPostExecute(ReportUploadResult reportUploadResult) {
            super.onPostExecute(reportUploadResult);

            reportQueue.update();

            if (reportUploadResult.isSuccessful()) {
                Logger.info("Report uploaded successfully.");

                if (listener != null) {
                    // The id is empty when the server's reply had no readable id, or when true
                    // meant the report was dropped.
                    listener.onSuccess(reportUploadResult.getId());
                }
            } else {
                if (listener != null) {
                    listener.onFailure();
                }
                Logger.info("Failed uploading report.");
            }
        }
    }

    public List<ShakeReport> getPendingReports() {
        List<ShakeReport> pendingReports = new ArrayList<>();
        File[] reportDirs = getReportsDir(context).listFiles();
        if (reportDirs != null) {
            for (File reportDir : reportDirs) {
                File reportFile = new File(reportDir, "report.object");

                // get report from file
                ShakeReport report = reportStorage.read(reportFile);

                // Folders whose report reads back as null are left out of the list without being
                // deleted.
                if (report != null) {
                    pendingReports.add(report);
                }
            }
        }
        return pendingReports;
    }

    /**
     * Replaces the stored copy in the same folder, so the next attempt starts from the report's
     * current progress.
     */
    private static void persistReport(File file, ShakeReport report) {
        File parentDir = file.getParentFile();
        file.delete();
        reportStorage.write(report, parentDir);
    }

    public static File getReportsDir(Context context) {
        // getDir creates the directory if it is missing and keeps it private to the app.
        File dir = context.getDir("reports", Context.MODE_PRIVATE);
        dir.mkdirs();
        return dir;
    }

    /**
     * Acts only when the reports directory has entries. Removes every callback on mainHandler,
     * quits the retry thread, and forgets all stored delays.
     */
    private void cancelPending(Context context) {
        if (countPendingReports(context) > 0) {
            Logger.debug("Stopping all pending report upload tasks and resetting retries count.");
            //remove all the runnable that are in the queue.
            mainHandler.removeCallbacksAndMessages(null);
            synchronized (ShakeReportManager.class) {
                if (retryThread != null) {
                    // Quitting drops the runnables still queued; the next scheduleRetry starts a
                    // new thread because the field is null.
                    retryThread.quit();
                    retryThread = null;
                }
            }
            retryDelays.clear();
        }
    }

}
