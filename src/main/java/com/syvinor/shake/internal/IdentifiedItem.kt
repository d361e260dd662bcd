package com.syvinor.shake.internal

/**
 * Unlike the other items, the default position here is 0 rather than -1.
 */
internal class IdentifiedItem(
    id: String = "",
    position: Int = 0
) :
    ListItem(id, position)
