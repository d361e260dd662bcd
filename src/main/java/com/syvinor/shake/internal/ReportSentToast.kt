package com.syvinor.shake.internal

import android.app.Activity
import android.widget.Toast
import com.syvinor.shake.R

/** Tells the user, over the current screen, that a report was sent. */
internal class ReportSentToast {
    fun show(activity: Activity) {
        Toast.makeText(activity, R.string.shake_sdk_report_sent_message, Toast.LENGTH_SHORT).show()
    }
}
