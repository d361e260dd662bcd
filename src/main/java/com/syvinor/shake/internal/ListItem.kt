package com.syvinor.shake.internal

/**
 * Position defaults to -1 unless a subclass or caller supplies one.
 */
open class ListItem(
    val id: String = "",
    val position: Int = -1
)
