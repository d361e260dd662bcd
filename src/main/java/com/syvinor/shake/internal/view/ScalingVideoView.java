package com.syvinor.shake.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays an attached video inside the bounds its layout gives it.
 */
public class ScalingVideoView extends VideoView {

    public ScalingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
