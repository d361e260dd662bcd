package com.syvinor.shake.internal.shake.recording;

import java.io.File;

/**
 * The screen recording session. Recording the screen needs the user's consent and a media
 * projection service, which the SDK does not start yet: startRecording only marks the session as
 * recording, and a stop hands on the file (none).
 */
public class ScreenRecordingManager {

    private boolean recording;
    private File file;

    public boolean isRecording() {
        return recording;
    }

    public void startRecording() {
        recording = true;
    }

    /** Stops the recording and tells the callback (if any) its file. */
    public void stopRecording(ScreenRecordingCallback callback) {
        recording = false;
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
