package com.syvinor.shake.internal

/**
 * With no values given, position is -1 and the tag is empty.
 */
internal class ActionListItem(
    val list: String,
    val onPressed: () -> Unit,
    position: Int = -1,
    tag: String = "",
) :
    // 22 is the item type of action list entries
    ComponentItem(position, 22, tag)
