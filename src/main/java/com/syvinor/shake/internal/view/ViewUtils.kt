package com.syvinor.shake.internal.view

import android.content.Context
import android.util.TypedValue
import android.view.View

object ViewUtils {

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /** True when view is ancestor itself or lies inside it. */
    @JvmStatic
    fun isDescendantOf(view: View?, ancestor: View?): Boolean {
        if (view == null || ancestor == null) return false
        var current: Any? = view
        while (current is View) {
            if (current === ancestor) return true
            current = current.parent
        }
        return false
    }
}
