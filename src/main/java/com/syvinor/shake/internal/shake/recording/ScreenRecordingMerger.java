package com.syvinor.shake.internal.shake.recording;

/**
 * Joins the segments of a recording into the file at the given path. A recording made here is
 * one segment, so the file is already whole.
 */
public class ScreenRecordingMerger {

    public void merge(String path) {
    }
}
