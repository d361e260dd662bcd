package com.syvinor.shake.internal

/**
 * View type 20 marks this button row for adapters.
 */
internal class ListButtonItem(
    val title: String,
    val onPressed: () -> Unit,
    position: Int = -1,
    tag: String = ""
) : ComponentItem(position, 20, tag)
