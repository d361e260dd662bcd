package com.syvinor.shake.internal

/**
 * An item of the attachment strip. viewType (0 add button, 1 image, 2 video, 3 other file) picks
 * its holder and defaults to -1 unless a subclass or caller supplies one.
 */
open class ListItem(
    val id: String = "",
    val viewType: Int = -1
)
