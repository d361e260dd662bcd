package com.syvinor.shake.internal

/**
 * Every text row shares id -1 and an empty tag; textRes and text stay null when omitted.
 */
internal class TextItem(
    val textRes: Int? = null,
    var text: String? = null,
) : ComponentItem(-1, 0, "")
