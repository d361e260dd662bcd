package com.syvinor.shake.internal

/**
 * Always passes the fixed value 9 to ListItem2, whatever id and tag are given.
 */
internal class ItemGroup(val items: List<ActionRow>, id: Int = -1, tag: String = "") : ListItem2(id, 9, tag)
