package com.syvinor.shake.internal.helpers;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Waits until a view is laid out before running a callback.
 */
public final class GestureUtils {

    public interface GestureCallback {
        void onReady();

        void onFailure();
    }

    private GestureUtils() {
    }

    /**
     * Calls onReady at once when the view is already laid out, else after its next layout pass.
     * onFailure runs when the view's tree observer can no longer be used.
     */
    public static void registerGestureCallback(final View view, final GestureCallback callback) {
        if (view.isLaidOut()) {
            callback.onReady();
            return;
        }
        final ViewTreeObserver observer = view.getViewTreeObserver();
        if (!observer.isAlive()) {
            callback.onFailure();
            return;
        }
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onReady();
            }
        });
    }
}
