/*
 * An email text field. The constructor takes labelValue before label and passes them to
 * ShakeTextComponent in the other order.
 */
package com.syvinor.shake.form

class ShakeEmail @JvmOverloads constructor(
    key: String,
    labelValue: String?,
    initialValue: String = "",
    required: Boolean = false,
    label: Int? = null,
) : ShakeTextComponent("email", key, label, labelValue, initialValue, required)
