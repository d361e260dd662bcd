package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import com.syvinor.shake.internal.domain.models.TouchEvent;
import com.syvinor.shake.internal.helpers.BaseActivityLifecycleCallbacks;
import com.syvinor.shake.internal.utils.ActivityUtils;
import com.syvinor.shake.internal.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's touches for the activity history: each resumed activity of the app gets its window
 * callback wrapped, and a finished tap records the view under the finger (views the privacy filter
 * excludes are left out). Shake's own screens are not tracked; tracking stops when Shake opens and
 * starts again when an app activity resumes.
 */
public class TouchTracker extends BaseActivityLifecycleCallbacks {

    private final List<TouchEvent> events = new ArrayList<>();
    private boolean tracking = true;

    @Override
    public void onActivityResumed(Activity activity) {
        if (ActivityUtils.isForeground(activity)) {
            return;
        }
        synchronized (this) {
            tracking = true;
        }
        Window window = activity.getWindow();
        Window.Callback callback = window.getCallback();
        if (callback != null && !(callback instanceof TouchCallback)) {
            window.setCallback(new TouchCallback(callback, window));
        }
    }

    public synchronized void stopTracking() {
        tracking = false;
    }

    public synchronized List<TouchEvent> getTouchEvents() {
        return new ArrayList<>(events);
    }

    public synchronized TouchEvent getLastTouchEvent() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    /** The last touch before a crash: the last one recorded. */
    public TouchEvent getCrashTouchEvent() {
        return getLastTouchEvent();
    }

    private void onTap(View root, float x, float y) {
        View target = viewAt(root, x, y);
        PrivacyFilter privacyFilter = ShakeServices.getPrivacyFilter();
        if (target == null || (privacyFilter != null && privacyFilter.isViewExcluded(target))) {
            return;
        }
        String name = target.getClass().getSimpleName();
        if (target.getId() != View.NO_ID && target.getResources() != null) {
            try {
                name += " (" + target.getResources().getResourceEntryName(target.getId()) + ")";
            } catch (Resources.NotFoundException ignored) {
                // an id made in code has no name
            }
        }
        synchronized (this) {
            if (tracking) {
                events.add(new TouchEvent(name, "tapped", DateUtils.now()));
            }
        }
    }

    /** The deepest shown view that holds the point (window coordinates). */
    private static View viewAt(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || x < view.getLeft() || x >= view.getRight()
                || y < view.getTop() || y >= view.getBottom()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float childX = x - view.getLeft() + view.getScrollX();
            float childY = y - view.getTop() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = viewAt(group.getChildAt(i), childX, childY);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view;
    }

    private final class TouchCallback extends WindowCallbackWrapper {
        private final Window window;

        TouchCallback(Window.Callback wrapped, Window window) {
            super(wrapped);
            this.window = window;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                onTap(window.getDecorView(), event.getX(), event.getY());
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
