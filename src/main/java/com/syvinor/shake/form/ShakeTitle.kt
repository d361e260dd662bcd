/*
 * A text field of type "title", not required by default, though ShakeForm.default makes it
 * required.
 */
package com.syvinor.shake.form

class ShakeTitle @JvmOverloads constructor(
    key: String,
    labelValue: String?,
    initialValue: String = "",
    required: Boolean = false,
    label: Int? = null,
) : ShakeTextComponent("title", key, label, labelValue, initialValue, required)
