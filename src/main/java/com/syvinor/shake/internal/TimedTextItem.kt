package com.syvinor.shake.internal

/**
 * By default the text and time are empty, the item is collapsed and unselected, and position is
 * -1.
 */
internal class TimedTextItem @JvmOverloads constructor(
    val text: String = "",
    val time: String = "",
    var isExpanded: Boolean = false,
    var isSelected: Boolean = false,
    position: Int = -1,
    tag: String = ""
) : ComponentItem(position, 13, tag) // 13 is the item type of timed text entries
