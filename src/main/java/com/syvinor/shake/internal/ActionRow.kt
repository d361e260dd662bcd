package com.syvinor.shake.internal

import android.graphics.drawable.Drawable

/**
 * One row of a panel (a home action): icon, title and subtitle as value or resource (0 is no
 * resource), and a tap.
 */
class ActionRow(
    iconValue: Drawable?,
    icon: Int?,
    titleValue: String?,
    title: Int?,
    subtitleValue: String?,
    subtitleRes: Int?,
    handler: (() -> Unit)?,
) {
    val iconDrawable: Drawable? = iconValue
    val titleText: String? = titleValue
    val subtitle: String? = subtitleValue
    val iconResId: Int? = icon?.takeIf { it != 0 }
    val titleResId: Int? = title?.takeIf { it != 0 }
    val subtitleResId: Int? = subtitleRes?.takeIf { it != 0 }
    val onClick: (() -> Unit)? = handler
}
