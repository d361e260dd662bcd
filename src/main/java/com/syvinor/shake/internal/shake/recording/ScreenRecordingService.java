/*
 * ScreenRecordingManager starts this service with the consent result and an output path;
 * onStartCommand goes foreground, builds the projection, recorder and mirroring virtual display,
 * starts recording and registers itself with the recording session from ShakeServices. The manager
 * later calls finish, which stops and releases all three, stops the service and returns the file.
 * A failure while starting logs the error and runs finish with the file cleared, so the service
 * ends without a file.
 */
package com.syvinor.shake.internal.shake.recording;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationCompat;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.ShakeServices;
import com.syvinor.shake.internal.utils.Logger;

import java.io.File;

/**
 * The foreground service Android asks for while the screen is recorded: it mirrors the screen
 * through the user's media projection into a MediaRecorder that writes an MP4 file.
 */
public class ScreenRecordingService extends Service {

    /**
     * Intent extra keys shared with ScreenRecordingManager.onConsent, which fills them.
     */
    static final String EXTRA_RESULT_CODE = "resultCode";
    static final String EXTRA_RESULT_DATA = "resultData";
    static final String EXTRA_PATH = "path";
    /**
     * Channel id for the ongoing recording notification.
     */
    private static final String CHANNEL_ID = "shake_sdk_recording";

    private MediaProjection projection;
    private MediaRecorder recorder;
    private VirtualDisplay display;
    private File file;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the manager gets the service through onRecordingStarted instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android Q the foreground type is declared as media projection; going foreground
        // comes before the projection is requested, as newer Android versions require.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1, notification());
        }
        // The path comes from EXTRA_PATH, set by ScreenRecordingManager.onConsent.
        file = new File(intent.getStringExtra(EXTRA_PATH));
        try {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // The result code and data are the consent result the manager put into the intent.
            projection = manager.getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, 0),
                    intent.getParcelableExtra(EXTRA_RESULT_DATA));
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Encoders want even sizes.
            int width = metrics.widthPixels & ~1;
            // Clearing the lowest bit rounds down to even: 2401 becomes 2400, and 1080 stays 1080.
            int height = metrics.heightPixels & ~1;
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder, size, rate
            // and output, then prepare.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(30);
            // 4,000,000 bits per second at 30 frames per second.
            recorder.setVideoEncodingBitRate(4_000_000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            // The recorder's input surface exists only after prepare, so the virtual display that
            // mirrors the screen into it is made here.
            display = projection.createVirtualDisplay("shake-recording", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            // Recording starts once the display is wired, so frames flow into the file from then
            // on.
            recorder.start();
            // Only now does the manager learn of the service, so isRecording stays false when any
            // step above failed.
            ShakeServices.getRecordingSession().onRecordingStarted(this);
        } catch (Exception e) {
            Logger.error("Failed to start the screen recording.", e);
            file = null;
            finish();
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    /**
     * Stops the recording and the service; gives the file, or null when nothing was recorded.
     */
    File finish() {
        // Kept before the fields are cleared so it can be returned.
        File recorded = file;
        try {
            if (recorder != null) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            // Stopped before any frame was written: the file holds nothing.
            recorded = null;
        }
        // Release runs even when stop threw, freeing the recorder.
        if (recorder != null) {
            recorder.release();
        }
        if (display != null) {
            display.release();
        }
        if (projection != null) {
            // Stopping the projection ends the capture session the user consented to.
            projection.stop();
        }
        // With the fields nulled, a second finish call releases nothing twice.
        recorder = null;
        display = null;
        projection = null;
        // true also removes the recording notification.
        stopForeground(true);
        stopSelf();
        return recorded;
    }

    private Notification notification() {
        // Notification channels exist only from Android O; creating one with an existing id only
        // updates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notifications = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notifications.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.shake_sdk_dialog_add_attachment_record_screen),
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing, so the user cannot swipe the notification away while recording.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.shake_sdk_ic_add_attachment_record_screen)
                .setContentTitle(getString(R.string.shake_sdk_dialog_add_attachment_record_screen))
                .setOngoing(true)
                .build();
    }
}
