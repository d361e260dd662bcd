package com.syvinor.shake.actions

import android.graphics.drawable.Drawable

/**
 * A row of actions on the home screen. [title], [subtitle] and [icon] are resources (null for none);
 * the *Value fields are literals. [handler] runs when the row is pressed.
 */
open class ShakeHomeAction @JvmOverloads constructor(
    val titleValue: String? = null,
    val subtitleValue: String? = null,
    val iconValue: Drawable? = null,
    val title: Int? = null,
    val subtitle: Int? = null,
    val icon: Int? = null,
    val handler: (() -> Unit)? = null,
)
