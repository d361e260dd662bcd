package com.syvinor.shake.internal

/**
 * Always passes type 21 to ComponentItem; id defaults to -1 and tag to empty.
 */
internal class CustomLogItem(
    val message: String,
    val logLevel: String,
    val onPressed: () -> Unit,
    id: Int = -1,
    tag: String = ""
) : ComponentItem(id, 21, tag)
