package com.syvinor.shake.internal

/**
 * With no values given, id is -1 and the tag is empty.
 */
internal class ConsoleLogItem(
    val message: String,
    val onPressed: () -> Unit,
    id: Int = -1,
    tag: String = "",
) :
    // 22 is the item type of console log entries
    ComponentItem(id, 22, tag)
