/*
 * Opens the system screen-capture consent dialog once on creation. When the dialog returns, it
 * passes the result code and data to the current recording session and then finishes. If no
 * session exists by then, the answer is dropped.
 */
package com.syvinor.shake.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.syvinor.shake.internal.ShakeServices;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;

/**
 * Asks the user to let the SDK record the screen and hands the answer to the recording session.
 * Shows nothing of its own.
 */
public class RecordingConsentActivity extends Activity {

    private static final int REQUEST_CONSENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks only on first creation: after a recreation the dialog is already pending, and
        // asking again would show it twice.
        if (savedInstanceState == null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CONSENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ScreenRecordingManager session = ShakeServices.getRecordingSession();
        // finish runs whatever the answer, a denied or cancelled dialog included, so this screen,
        // which shows nothing, does not stay open.
        if (requestCode == REQUEST_CONSENT && session != null) {
            session.onConsent(resultCode, data);
        }
        finish();
    }
}
