package com.syvinor.shake.internal

import androidx.annotation.DrawableRes

/** A user action of the activity history: its text and an icon (a touch or the shake). */
internal class UserActionItem(
    val title: String,
    @DrawableRes val icon: Int,
    val onPressed: () -> Unit,
) : ComponentItem(-1, 7, "")
