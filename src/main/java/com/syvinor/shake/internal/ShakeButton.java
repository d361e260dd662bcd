package com.syvinor.shake.internal;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.view.ShakeButtonGestures;

/**
 * The floating button on an activity's content: the bubble (opens Shake, can be dragged) and the
 * record control (starts or stops a screen recording).
 */
public class ShakeButton {

    private final Activity activity;
    private final LinearLayout root;
    private final ImageView bubble;
    private final ImageView record;
    private final ShakeButtonGestures gestures = new ShakeButtonGestures();
    private ShakeButtonGestures.GestureListener listener;

    public ShakeButton(Activity activity) {
        this.activity = activity;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        bubble = new ImageView(activity);
        bubble.setImageResource(R.drawable.shake_sdk_ic_invoke_report_icon);
        bubble.setOnTouchListener(gestures);
        record = new ImageView(activity);
        record.setImageResource(R.drawable.shake_sdk_ic_add_attachment_record_screen);
        record.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTap();
            }
        });
        root.addView(bubble);
        root.addView(record);
    }

    public boolean isAttached() {
        return root.getParent() != null;
    }

    /** Shows the bubble and the record control as the flags say. */
    public void update(boolean bubbleEnabled, boolean screenshotEnabled, boolean recordEnabled) {
        bubble.setVisibility(bubbleEnabled || screenshotEnabled ? View.VISIBLE : View.GONE);
        record.setVisibility(recordEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Attaches the button to the activity's content when any part is on; returns whether it is
     * attached.
     */
    public boolean attach(boolean bubbleEnabled, boolean screenshotEnabled, boolean recordEnabled) {
        if (!bubbleEnabled && !screenshotEnabled && !recordEnabled) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        update(bubbleEnabled, screenshotEnabled, recordEnabled);
        content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        return true;
    }

    public void setListener(ShakeButtonGestures.GestureListener listener) {
        this.listener = listener;
        gestures.setListener(listener);
    }

    /** Centres the button on the screen position (x, y). */
    public void move(float x, float y) {
        int[] parent = new int[2];
        ((View) root.getParent()).getLocationOnScreen(parent);
        root.setX(x - parent[0] - root.getWidth() / 2f);
        root.setY(y - parent[1] - root.getHeight() / 2f);
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
    }
}
