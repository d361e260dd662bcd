package com.syvinor.shake.internal

/**
 * A message from support. isFirstInGroup and isLastInGroup say where it stands in a run of
 * messages from the same sender. By default the text and time are empty, both flags are false, and
 * id is -1.
 */
internal class TimedTextItem @JvmOverloads constructor(
    val text: String = "",
    val time: String = "",
    var isLastInGroup: Boolean = false,
    var isFirstInGroup: Boolean = false,
    id: Int = -1,
    tag: String = ""
) : ComponentItem(id, 13, tag) // 13 is the item type of timed text entries
