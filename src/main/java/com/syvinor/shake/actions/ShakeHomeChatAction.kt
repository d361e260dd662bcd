package com.syvinor.shake.actions

import android.graphics.drawable.Drawable

/** Opens a chat about a new report; shown once a user is registered. */
class ShakeHomeChatAction @JvmOverloads constructor(
    titleValue: String? = "Start a chat",
    subtitleValue: String? = null,
    iconValue: Drawable? = null,
    title: Int = 0,
    subtitle: Int = 0,
    icon: Int = 0,
) : ShakeHomeAction(titleValue, subtitleValue, iconValue, title, subtitle, icon)
