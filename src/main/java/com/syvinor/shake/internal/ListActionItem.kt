package com.syvinor.shake.internal

/**
 * View type 18 tells adapters which layout this item uses.
 */
internal class ListActionItem(
    val title: String,
    val statusCode: String,
    val priority: Int,
    val scale: Float,
    val onPressed: () -> Unit,
    position: Int = -1,
    tag: String = ""
) : ComponentItem(position, 18, tag)
