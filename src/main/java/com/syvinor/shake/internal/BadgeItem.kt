package com.syvinor.shake.internal

/**
 * The count is null by default, and the tag is always empty.
 */
internal class BadgeItem(
    var count: Int? = null,
    var isChecked: Boolean = false,
    position: Int = -1
) : ComponentItem(position, 5, "") // 5 is the item type of badge entries
