package com.syvinor.shake.internal

/**
 * The attachment strip's add button. Unlike the other items, the default viewType here is 0
 * rather than -1.
 */
internal class AddFileItem(
    id: String = "",
    viewType: Int = 0
) :
    ListItem(id, viewType)
