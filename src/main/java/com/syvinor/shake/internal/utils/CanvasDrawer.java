/*
 * Draws each visible view of a list onto one canvas, shifted by the view's left and top so it
 * lands where it sits in its parent. The three public methods share one loop and differ only in
 * name.
 */
package com.syvinor.shake.internal.utils;

import android.graphics.Canvas;
import android.view.View;

import java.util.List;

/**
 * Draws views of a window's decor onto a screenshot, each where it sits in the window.
 */
public final class CanvasDrawer {

    private CanvasDrawer() {
    }

    public static void drawAboveSystemUiDecorViews(List<View> views, Canvas canvas) {
        draw(views, canvas);
    }

    public static void drawSystemUiDecorViews(List<View> views, Canvas canvas) {
        draw(views, canvas);
    }

    public static void drawBelowSystemUiDecorViews(List<View> views, Canvas canvas) {
        draw(views, canvas);
    }

    private static void draw(List<View> views, Canvas canvas) {
        for (View view : views) {
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Save and restore keep each shift from adding up: views at (10, 20) and then (0, 50)
            // would otherwise draw the second at (10, 70).
            int saved = canvas.save();
            canvas.translate(view.getLeft(), view.getTop());
            view.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
