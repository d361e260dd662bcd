/*
 * Turns touch events on a view into one edge-swipe callback. onTouch feeds every event to a
 * GestureDetector, and its detector reports a fling only when the fling is mostly horizontal, long
 * and fast enough, and started within a fixed distance of the screen's right edge. Setting a
 * listener is optional and can happen at any time.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.utils.Logger;

public class EdgeSwipeTouchListener implements View.OnTouchListener {

    /**
     * Distances are in pixels and the velocity in pixels per second, compared in onFling against
     * raw and view coordinates.
     */
    private static final double EDGE_SWIPE_THRESHOLD = 40.0;
    private static final float SWIPE_THRESHOLD = 500.0F;
    private static final float SWIPE_VELOCITY_THRESHOLD = 100.0F;

    private EdgeSwipeListener listener;
    private final GestureDetector gestureDetector;
    private final DeviceInfo deviceInfo;

    public EdgeSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new EdgeSwipeDetector());
        deviceInfo = new DeviceInfo(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setListener(EdgeSwipeListener listener) {
        this.listener = listener;
    }

    private final class EdgeSwipeDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null && e2 != null) {
                // Raw screen x is used for the start point, but view-relative x and y for the
                // deltas. Example: a width of "1080" and a start rawX of 1050 give 30, within 40;
                // a move of 650 px sideways and 100 px down at velocityX -2000 then passes every
                // test. A width string that is not a number makes parseDouble throw.
                double distanceFromRightEdge = Double.parseDouble(deviceInfo.getScreenWidth()) - e1.getRawX();
                float differenceX = e2.getX() - e1.getX();
                float differenceY = e2.getY() - e1.getY();
                if (Math.abs(differenceX) > Math.abs(differenceY) && Math.abs(differenceX) > SWIPE_THRESHOLD
                        && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD
                        && distanceFromRightEdge <= EDGE_SWIPE_THRESHOLD) {
                    if (listener != null) {
                        listener.onEdgeSwipe();
                    }
                    // The fling counts as consumed even when no listener is set.
                    return true;
                }
                return false;
            }
            Logger.d("Right edge pan failed because one of motion events is null; e1 is null = "
                    + (e1 == null) + ", e2 is null = " + (e2 == null));
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // onTouch returns this value for the down event. Without true here, the view would get
            // no later events and onFling would never run.
            return true;
        }
    }

    public interface EdgeSwipeListener {
        void onEdgeSwipe();
    }
}
