package com.syvinor.shake.actions

import android.graphics.drawable.Drawable
import com.syvinor.shake.R

/** Opens a chat about a new report; shown once a user is registered. */
class ShakeHomeChatAction @JvmOverloads constructor(
    titleValue: String? = "Start a chat",
    subtitleValue: String? = null,
    iconValue: Drawable? = null,
    title: Int? = null,
    subtitle: Int? = null,
    icon: Int? = R.drawable.shake_sdk_ic_notification_chat_message,
) : ShakeHomeAction(titleValue, subtitleValue, iconValue, title, subtitle, icon)
