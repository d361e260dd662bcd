package com.syvinor.shake.form

/**
 * One component of the new-ticket form. [type] names the kind of component; [id] is its position
 * in the form, set by [ShakeForm].
 */
abstract class ShakeFormComponent(val type: String) {
    var id: Int = 0
}

/** A text field: [label] is a string resource (null for none), [labelValue] a literal label. */
abstract class ShakeTextComponent(
    type: String,
    val key: String,
    val label: Int?,
    val labelValue: String?,
    val initialValue: String,
    val required: Boolean,
) : ShakeFormComponent(type)
