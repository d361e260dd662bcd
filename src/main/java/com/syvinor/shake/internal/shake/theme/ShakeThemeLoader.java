/*
 * Gives the SDK's views their colours and sizes: two colours come from resources, the secondary
 * background is fixed opaque white, and radius and elevation are dp values turned into pixels for
 * the current screen.
 */
package com.syvinor.shake.internal.shake.theme;

import android.content.Context;
import android.util.TypedValue;

import com.syvinor.shake.R;

/**
 * The colours and shapes the SDK's views are drawn with, read from the SDK's resources.
 */
public class ShakeThemeLoader {

    private final Context context;

    public ShakeThemeLoader(Context context) {
        this.context = context;
    }

    public int getBackgroundColor() {
        return context.getColor(R.color.shake_sdk_background_color);
    }

    public int getSecondaryBackgroundColor() {
        // ARGB with full alpha: opaque white, not taken from resources.
        return 0xFFFFFFFF;
    }

    public int getOutlineColor() {
        return context.getColor(R.color.shake_sdk_text_secondary_color);
    }

    public float getBorderRadius() {
        return dp(8);
    }

    public float getElevation() {
        return dp(2);
    }

    private float dp(float value) {
        // Example: on a screen with density 2.0, dp(8) gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
