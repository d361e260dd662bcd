package com.syvinor.shake.actions

import android.graphics.drawable.Drawable
import com.syvinor.shake.R

/** Opens the new-ticket form. */
class ShakeHomeSubmitAction @JvmOverloads constructor(
    titleValue: String? = "Submit a ticket",
    subtitleValue: String? = null,
    iconValue: Drawable? = null,
    title: Int? = null,
    subtitle: Int? = null,
    icon: Int? = R.drawable.shake_sdk_ic_invoke_report_icon,
) : ShakeHomeAction(titleValue, subtitleValue, iconValue, title, subtitle, icon)
