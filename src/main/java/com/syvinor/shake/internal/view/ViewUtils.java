package com.syvinor.shake.internal.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

/**
 * Small view measurements and tree checks.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** True when view is ancestor itself or lies inside it (ancestor comes first). */
    public static boolean isDescendantOf(View ancestor, View view) {
        View current = view;
        while (current != null) {
            if (current == ancestor) {
                return true;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return false;
    }
}
