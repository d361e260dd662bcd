package com.syvinor.shake.actions

import android.graphics.drawable.Drawable

/** Opens the new-ticket form. */
class ShakeHomeSubmitAction @JvmOverloads constructor(
    titleValue: String? = "Submit a ticket",
    subtitleValue: String? = null,
    iconValue: Drawable? = null,
    title: Int = 0,
    subtitle: Int = 0,
    icon: Int = 0,
) : ShakeHomeAction(titleValue, subtitleValue, iconValue, title, subtitle, icon)
