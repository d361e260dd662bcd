package com.syvinor.shake.internal

/**
 * View type 20 marks this notification row for adapters.
 */
internal class NotificationEventItem(
    val title: String,
    val onPressed: () -> Unit,
    id: Int = -1,
    tag: String = ""
) : ComponentItem(id, 20, tag)
