/*
 * Row component with type id 23, a title and a press callback.
 */
package com.syvinor.shake.internal

internal class ScreenEventItem(
    var title: String,
    val onPressed: () -> Unit,
    id: Int = -1,
    tag: String = "",
) : ComponentItem(id, 23, tag)
