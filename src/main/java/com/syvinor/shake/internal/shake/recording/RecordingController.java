package com.syvinor.shake.internal.shake.recording;

/**
 * Kept in ShakeServices; nothing calls it yet.
 */
public class RecordingController {
}
