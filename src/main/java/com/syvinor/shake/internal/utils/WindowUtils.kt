package com.syvinor.shake.internal.utils

import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

object WindowUtils {
    /** The form screens resize above the soft keyboard, so the focused field and the submit button stay in sight. */
    fun setupWindow(activity: FragmentActivity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
