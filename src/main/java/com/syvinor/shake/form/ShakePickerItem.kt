package com.syvinor.shake.form

import android.graphics.drawable.Drawable

/** One option of a [ShakePicker]: [text]/[icon] are resources (null for none), the *Value fields literals. */
class ShakePickerItem @JvmOverloads constructor(
    val key: String,
    val textValue: String?,
    val tag: String? = null,
    val iconValue: Drawable? = null,
    val text: Int? = null,
    val icon: Int? = null,
)
