package com.syvinor.shake.internal

import android.graphics.drawable.Drawable

/** One row of a panel (a home action): icon, title and subtitle as value or resource, and a tap. */
class ActionRow(
    val iconDrawable: Drawable?,
    val iconResId: Int?,
    val titleText: String?,
    val titleResId: Int?,
    val subtitle: String?,
    val subtitleResId: Int?,
    handler: (() -> Unit)?,
) {
    val onClick: (() -> Unit)? = handler
}
