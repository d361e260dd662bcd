package com.syvinor.shake.internal

/**
 * Every divider shares id -1 and an empty tag; height and label stay null when omitted.
 */
internal class DividerItem(
    val height: Int? = null,
    var label: String? = null,
) : ComponentItem(-1, 0, "")
