/*
 * Draws one screenshot of an activity and writes it to the cache directory as a PNG.
 * takeScreenshot calls captureScreenshot, which calls captureWindows: a bitmap the size of the
 * decor view is filled with the root window first, then the other attached windows in list order,
 * then black boxes over the privacy filter's masked views. Failures in single drawing steps are
 * logged and drawing goes on, while a failed bitmap or file write ends in "" from takeScreenshot.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.syvinor.shake.internal.helpers.WindowPixelCopier;
import com.syvinor.shake.internal.utils.CanvasDrawer;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.view.ViewCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Makes one screenshot by drawing the activity's root window and then every other attached window
 * onto a single bitmap, and saves it as a PNG file in the cache directory.
 */
public class ScreenshotCapture {

    /**
     * Used only for its cache directory.
     */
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
            Bitmap bitmap = captureScreenshot(activity);
            // The millisecond timestamp gives each capture its own file name.
            File file = new File(context.getCacheDir(), "shake_screenshot_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.error("Failed to save screenshot.", e);
            return "";
        }
    }

    private static Bitmap captureWindows(Activity activity) {
        Bitmap screenshot = null;
        try {
            View decorView = activity.getWindow().getDecorView();
            // createBitmap throws IllegalArgumentException for a zero width or height, for example
            // before layout; the catch below then leaves screenshot null, and captureScreenshot
            // turns that into "Failed to capture screenshot".
            screenshot = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);

            List<AttachedWindow> attachedWindows = WindowManagerReflection.getWindowViews(activity);
            // The first entry is treated as the activity's own window; every later one is drawn
            // over it, so dialogs and popups end up on top.
            AttachedWindow rootWindow = attachedWindows.remove(0);
            // API 27 and up copies the window's pixels; API 26 and below draws the root window's
            // view directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                drawRootView(activity, screenshot);
            } else {
                drawWindow(rootWindow, screenshot);
            }

            for (AttachedWindow child : attachedWindows) {
                drawWindow(child, screenshot);
            }
            // Masking comes last so no later drawing covers the black boxes.
            maskPrivateViews(activity, screenshot);
        } catch (IllegalArgumentException e) {
            Logger.error("Failed to take screenshot.", e);
        }

        return screenshot;
    }

    public static Bitmap captureScreenshot(Activity activity) {
        WeakActivityHolder activityHolder = new WeakActivityHolder();
        activityHolder.track(activity);
        // Throws when the holder reports no current activity, which takeScreenshot turns into "".
        if (activityHolder.getCurrentActivity() == null) {
            throw new RuntimeException("Activity not running");
        }

        Bitmap screenshot = captureWindows(activity);
        if (screenshot == null) {
            throw new RuntimeException("Failed to capture screenshot");
        }
        return screenshot;
    }

    /** Paints over the views the app marked private, where they are shown on screen. */
    private static void maskPrivateViews(Activity activity, Bitmap screenshot) {
        PrivacyFilter privacyFilter = ShakeServices.getPrivacyFilter();
        // Without a privacy filter, nothing is masked.
        if (privacyFilter == null) {
            return;
        }
        int[] origin = new int[2];
        // View positions are made relative to the decor view; e.g. decor at (0,63) and a 100x40
        // view at (20,300) give the rectangle (20,237)-(120,277).
        activity.getWindow().getDecorView().getLocationOnScreen(origin);
        int[] at = new int[2];
        Canvas canvas = new Canvas(screenshot);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        for (View view : privacyFilter.getMaskedViews().getViews()) {
            // Views that are detached or not visible are skipped, since they are not on screen.
            if (view.isAttachedToWindow() && view.isShown()) {
                view.getLocationOnScreen(at);
                int left = at[0] - origin[0];
                int top = at[1] - origin[1];
                canvas.drawRect(left, top, left + view.getWidth(), top + view.getHeight(), paint);
            }
        }
    }

    private static void drawRootView(Activity activity, Bitmap screenshot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                WindowPixelCopier pixelCopier = new WindowPixelCopier();
                pixelCopier.copyPixels(activity.getWindow(), screenshot);
                // The decorations are drawn after the copy so they land over the copied pixels.
                drawDecorations(activity.getWindow().getDecorView(), new Canvas(screenshot));
            } catch (Exception e) {
                Logger.error("Failed to capture root view.", e);
            }
        }
    }

    private static void drawWindow(AttachedWindow window, Bitmap screenshot) {
        try {
            if (window.getLayoutParams() != null
                    && (window.getLayoutParams().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
                Canvas dimCanvas = new Canvas(screenshot);
                // A dimAmount from 0 to 1 becomes the alpha: 0.6 gives 153. The black covers
                // everything drawn so far but not this window, which is drawn afterwards.
                int opacity = (int) (255 * window.getLayoutParams().dimAmount);
                dimCanvas.drawARGB(opacity, 0, 0, 0);
            }


            View rootView = window.getView().getRootView();
            Canvas canvas = new Canvas(screenshot);
            // The dim canvas is not translated, so dimming spans the whole bitmap, while this
            // window's view is drawn at its own offset.
            canvas.translate(window.getX(), window.getY());
            window.getView().draw(canvas);

            drawDecorations(rootView, canvas);
        } catch (Exception e) {
            // A failed window is logged and skipped, and the caller goes on with the next window.
            Logger.error("Failed to capture root view.", e);
        }
    }

    private static void drawDecorations(View view, Canvas canvas) {
        // The three groups are drawn in this order on the same canvas, so where they overlap, a
        // later group paints over an earlier one.
        List<View> aboveSystemUiDecorViews = ViewCollector.getAboveSystemUiDecorViews(view);
        CanvasDrawer.drawAboveSystemUiDecorViews(aboveSystemUiDecorViews, canvas);

        List<View> systemUiDecorViews = ViewCollector.getSystemUiDecorViews(view);
        CanvasDrawer.drawSystemUiDecorViews(systemUiDecorViews, canvas);

        List<View> belowSystemUiDecorViews = ViewCollector.getBelowSystemUiDecorViews(view);
        CanvasDrawer.drawBelowSystemUiDecorViews(belowSystemUiDecorViews, canvas);
    }
}
