package com.syvinor.shake.internal

/**
 * Base of the rows of the screen lists. viewType picks the row's holder; type is the form
 * component type ("title", "email", "picker"...) that the report builder reads, or a grouping key.
 */
open class ComponentItem(
    val id: Int = -1,
    val viewType: Int,
    val type: String = "",
)
