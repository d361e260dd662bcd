/*
 * A LinearLayoutManager whose smooth scroll runs at a fixed time per pixel, scaled by screen
 * density.
 */
package com.syvinor.shake.internal.helpers

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** LinearLayoutManager whose smooth scroll runs faster than the default one. */
class SpeedyLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Milliseconds per pixel: at 440 dpi, 10/440 is about 0.023 ms, so 1000 px take about
            // 23 ms; LinearSmoothScroller's default is 25 per densityDpi.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) = 10f / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
