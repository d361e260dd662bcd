/*
 * Splits the direct children of a root view around the status and navigation bar background views,
 * which are found by their framework ids. Each getter walks the children in index order and
 * returns a new list. A root that is not a ViewGroup yields empty lists.
 */
package com.syvinor.shake.internal.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts a window's decor children around the system bar backgrounds: the bars themselves, the
 * children drawn before them and the children drawn after them.
 */
public final class ViewCollector {

    private ViewCollector() {
    }

    public static List<View> getSystemUiDecorViews(View root) {
        List<View> views = new ArrayList<>();
        for (View child : children(root)) {
            if (isSystemUi(child)) {
                views.add(child);
            }
        }
        return views;
    }

    /**
     * Stops at the first bar, so when there is no bar, every child counts as below.
     */
    public static List<View> getBelowSystemUiDecorViews(View root) {
        List<View> views = new ArrayList<>();
        for (View child : children(root)) {
            if (isSystemUi(child)) {
                break;
            }
            views.add(child);
        }
        return views;
    }

    /**
     * Only children after the first bar count, and the flag never resets, so a child between the
     * two bars is above as well. For example, children A, status, B, navigation, C give above [B,
     * C], below [A] and bars [status, navigation].
     */
    public static List<View> getAboveSystemUiDecorViews(View root) {
        List<View> views = new ArrayList<>();
        boolean afterBars = false;
        for (View child : children(root)) {
            if (isSystemUi(child)) {
                afterBars = true;
            } else if (afterBars) {
                views.add(child);
            }
        }
        return views;
    }

    private static boolean isSystemUi(View view) {
        int id = view.getId();
        return id == android.R.id.statusBarBackground || id == android.R.id.navigationBarBackground;
    }

    private static List<View> children(View root) {
        List<View> children = new ArrayList<>();
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
        }
        return children;
    }
}
