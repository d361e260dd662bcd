package com.syvinor.shake.internal

/**
 * The message is null by default, and the tag is always empty.
 */
internal class InputErrorItem(
    var messageRes: Int? = null,
    var isShown: Boolean = false,
    id: Int = -1
) : ComponentItem(id, 5, "") // 5 is the item type of input error entries
