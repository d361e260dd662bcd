package com.syvinor.shake.internal.shake.recording;

/**
 * Kept in ShakeServices; no job calls it yet.
 */
public class RecordingController {
}
