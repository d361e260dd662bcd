package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.syvinor.shake.internal.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves a screenshot of the activity's windows as a PNG file in the cache directory.
 */
public class ScreenshotCapture {

    private final Context context;

    public ScreenshotCapture(Context context) {
        this.context = context;
    }

    /**
     * Returns the file's path, or "" when there is no activity or the capture fails.
     */
    public String takeScreenshot(Activity activity) {
        if (activity == null) {
            return "";
        }
        try {
            Bitmap bitmap = ScreenshotCapture2.captureScreenshot(activity);
            File file = new File(context.getCacheDir(), "shake_screenshot_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.error("Failed to save screenshot.", e);
            return "";
        }
    }
}
