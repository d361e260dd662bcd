package com.syvinor.shake.internal.helpers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.Window;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Copies a window's pixels into a bitmap through PixelCopy and waits for the result; the answer
 * comes on a thread of its own, so this may run on the main thread.
 */
public class WindowPixelCopier {

    public void copyPixels(Window window, Bitmap bitmap) throws InterruptedException {
        HandlerThread thread = new HandlerThread("shake-pixel-copy");
        thread.start();
        try {
            CountDownLatch done = new CountDownLatch(1);
            int[] result = {PixelCopy.ERROR_UNKNOWN};
            PixelCopy.request(window, bitmap, code -> {
                result[0] = code;
                done.countDown();
            }, new Handler(thread.getLooper()));
            if (!done.await(2, TimeUnit.SECONDS) || result[0] != PixelCopy.SUCCESS) {
                throw new IllegalStateException("Pixel copy failed: " + result[0]);
            }
        } finally {
            thread.quitSafely();
        }
    }
}
