package com.syvinor.shake.internal

/**
 * A network request of the activity history: its url and status code, both in the colour colorRes
 * and the status code at textSize sp. View type 18 tells adapters which layout this item uses.
 */
internal class NetworkRequestItem(
    val title: String,
    val statusCode: String,
    val colorRes: Int,
    val textSize: Float,
    val onPressed: () -> Unit,
    id: Int = -1,
    tag: String = ""
) : ComponentItem(id, 18, tag)
