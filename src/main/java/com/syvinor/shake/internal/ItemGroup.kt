package com.syvinor.shake.internal

/**
 * Always passes the fixed value 9 to ComponentItem, whatever id and tag are given.
 */
internal class ItemGroup(val items: List<ActionRow>, id: Int = -1, tag: String = "") : ComponentItem(id, 9, tag)
