package com.syvinor.shake.internal.helpers

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds spacing px below each row of a screen list, and shows the toolbar title only once the screen's heading
 * (the first row) has scrolled out of sight.
 */
class ItemSpacingDecoration @JvmOverloads constructor(
    private val toolbarTitle: TextView?,
    private val spacing: Int = 0,
) : RecyclerView.ItemDecoration() {

    init {
        // The screen opens on its heading.
        toolbarTitle?.visibility = View.INVISIBLE
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spacing
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val title = toolbarTitle ?: return
        val first = parent.getChildAt(0)
        val headingShown = first != null && parent.getChildAdapterPosition(first) == 0 && first.bottom > 0
        title.visibility = if (headingShown) View.INVISIBLE else View.VISIBLE
    }
}
