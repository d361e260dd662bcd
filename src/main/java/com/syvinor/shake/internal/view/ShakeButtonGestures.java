package com.syvinor.shake.internal.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling of the floating button: a press without movement is a click, a press that moves
 * drags the button to the finger's screen position.
 */
public class ShakeButtonGestures implements View.OnTouchListener {

    public interface GestureListener {
        /** The record control was pressed. */
        void onTap();

        /** The bubble was pressed. */
        void onClick();

        void onDrag(float x, float y);
    }

    private GestureListener listener;
    private float downX;
    private float downY;
    private boolean dragging;

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging && listener != null) {
                    listener.onDrag(event.getRawX(), event.getRawY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && listener != null) {
                    listener.onClick();
                }
                return true;
            default:
                return false;
        }
    }
}
