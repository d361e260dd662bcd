/*
 * Turns tickets into home screen list rows with text fields never null.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.internal.utils.DateUtils

/** The home screen's ticket rows; a tap passes the ticket id on. */
class TicketRowBuilder {

    /**
     * Time uses timeFrame first, then the formatted timestamp, then ""; a ticket with no timeFrame
     * but a timestamp shows DateUtils.formatTime of it. The badge is null, so the view holder
     * shows its default dot when unread.
     */
    fun buildTicketRows(tickets: List<Ticket>, onPressed: (String) -> Unit): List<TicketListItem> =
        tickets.map { ticket ->
            TicketListItem(
                ticketId = ticket.id,
                title = ticket.title ?: "",
                subtitle = ticket.type ?: "",
                time = ticket.timeFrame ?: ticket.timestamp?.let { DateUtils.formatTime(it) } ?: "",
                badge = null,
                unread = !ticket.isRead,
                onPressed = { onPressed(ticket.id) },
            )
        }
}
