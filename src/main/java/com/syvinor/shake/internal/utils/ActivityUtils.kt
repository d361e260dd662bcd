package com.syvinor.shake.internal.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object ActivityUtils {

    /** The activity can show something: it is neither finishing nor destroyed. */
    @JvmStatic
    fun isUsable(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    /**
     * True while Shake's own screen is in front, or no usable activity is: the shake detector and
     * the floating button stay away then.
     */
    @JvmStatic
    fun isForeground(activity: Activity?): Boolean =
        !isUsable(activity) || activity!!.javaClass.name.startsWith("com.syvinor.shake.ui.")

    /** Opens [link] in a browser; does nothing when no app can open it. */
    fun openLink(context: Context, link: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.log("No app opens $link", e)
        }
    }
}
