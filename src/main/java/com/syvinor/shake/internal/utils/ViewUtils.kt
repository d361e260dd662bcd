package com.syvinor.shake.internal.utils

import android.content.Context
import android.view.View

/** Small view and text helpers of the screens. */
object ViewUtils {

    @JvmStatic
    fun setOnClick(view: View, action: (View) -> Any?) {
        view.setOnClickListener { action(it) }
    }

    /** The host app's label, as shown in the launcher. */
    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun getString(context: Context, resId: Int): String = context.getString(resId)

    /** The text, or else the string resource. */
    @JvmStatic
    fun resolveText(context: Context, resId: Int?, text: String?): String =
        text ?: resId?.let { context.getString(it) } ?: ""

    /** Text fit for a file name: letters and digits kept, the rest turned into "_". */
    @JvmStatic
    fun sanitize(text: String): String = text.trim().replace(Regex("[^A-Za-z0-9]+"), "_")
}

fun View.setClickListener(action: (View) -> Unit) = ViewUtils.setOnClick(this, action)
