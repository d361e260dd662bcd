package com.syvinor.shake.internal.shake.recording;

import java.io.File;

/**
 * Told when a recording has stopped, with its file (null when nothing was recorded).
 */
public interface ScreenRecordingCallback {
    void onRecordingStopped(File file);
}
