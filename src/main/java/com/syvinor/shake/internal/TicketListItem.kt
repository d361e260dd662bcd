/*
 * Describes one ticket row and its tap callback. The default id hashes title concatenated with
 * time.
 */
package com.syvinor.shake.internal

class TicketListItem(
    val ticketId: String,
    val title: String,
    val subtitle: String,
    val time: String,
    val badge: String?,
    val unread: Boolean = true,
    val onPressed: (Any?) -> Unit,
    id: Int = (title + time).hashCode(),
    tag: String = "",
) : ComponentItem(id, 8, tag)
