package com.syvinor.shake.actions

import android.graphics.drawable.Drawable

/**
 * A row of actions on the home screen. [title], [subtitle] and [icon] are resources (0 for none);
 * the *Value fields are literals. [handler] runs when the row is pressed.
 */
open class ShakeHomeAction @JvmOverloads constructor(
    val titleValue: String? = null,
    val subtitleValue: String? = null,
    val iconValue: Drawable? = null,
    val title: Int = 0,
    val subtitle: Int = 0,
    val icon: Int = 0,
    val handler: (() -> Unit)? = null,
)
