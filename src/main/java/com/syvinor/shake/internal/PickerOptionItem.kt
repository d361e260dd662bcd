package com.syvinor.shake.internal

import android.graphics.drawable.Drawable

/** One option of a form picker: its text and icon (as value or resource), its key and tag. */
internal class PickerOptionItem(
    val id: Int,
    icon: Int?,
    iconValue: Drawable?,
    key: String,
    text: Int?,
    textValue: String?,
    tag: String?,
) {
    val title: String? = textValue
    val titleResource: Int? = text?.takeIf { it != 0 }
    val icon: Drawable? = iconValue
    val iconResource: Int? = icon?.takeIf { it != 0 }
    val value: String = key
    val tag: String? = tag
}
