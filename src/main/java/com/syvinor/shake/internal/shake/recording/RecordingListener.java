package com.syvinor.shake.internal.shake.recording;

/**
 * Receives the path of a finished recording, or null when there is none.
 */
public interface RecordingListener {
    void onRecordingFinished(String path);
}
