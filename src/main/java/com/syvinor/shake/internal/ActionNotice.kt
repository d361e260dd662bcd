package com.syvinor.shake.internal

/**
 * Always passes type 21 to ComponentItem; uuid defaults to -1 and tag to empty.
 */
internal class ActionNotice(
    val message: String,
    val logLevel: String,
    val onPressed: () -> Unit,
    uuid: Int = -1,
    tag: String = ""
) : ComponentItem(uuid, 21, tag)
