package com.syvinor.shake.internal;

import android.view.View;
import android.view.WindowManager;

/**
 * A window's root view with its layout parameters; x and y are where the view sits on screen.
 */
public class AttachedWindow {

    private final View view;
    private final WindowManager.LayoutParams layoutParams;

    public AttachedWindow(View view, WindowManager.LayoutParams layoutParams) {
        this.view = view;
        this.layoutParams = layoutParams;
    }

    public View getView() {
        return view;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public int getX() {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    public int getY() {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }
}
