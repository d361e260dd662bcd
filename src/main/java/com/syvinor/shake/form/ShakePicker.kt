/*
 * A form component of type "picker": a labelled choice among its items.
 */
package com.syvinor.shake.form

class ShakePicker @JvmOverloads constructor(
    val key: String,
    val labelValue: String?,
    val items: List<ShakePickerItem>,
    val label: Int? = null,
) : ShakeFormComponent("picker")
