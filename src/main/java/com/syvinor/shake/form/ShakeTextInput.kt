/*
 * A free text field of type "text_input", empty and not required by default.
 */
package com.syvinor.shake.form

class ShakeTextInput @JvmOverloads constructor(
    key: String,
    labelValue: String?,
    initialValue: String = "",
    required: Boolean = false,
    label: Int? = null,
) : ShakeTextComponent("text_input", key, label, labelValue, initialValue, required)
