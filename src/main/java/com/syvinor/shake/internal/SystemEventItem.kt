package com.syvinor.shake.internal

/**
 * Always passes the fixed value 19 to ComponentItem, whatever id and tag are given.
 */
internal class SystemEventItem(
    val title: String,
    val onPressed: () -> Unit,
    id: Int = -1,
    tag: String = ""
) : ComponentItem(id, 19, tag)
