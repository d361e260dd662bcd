/*
 * Maps domain tickets to pending-ticket list items without dropping or reordering any.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Ticket;

import java.util.ArrayList;
import java.util.List;

public final class TicketItemMapper {

    /**
     * One item per ticket, in input order. A null title or time frame becomes "".
     */
    public final List<PendingTicketItem> mapTickets(List<Ticket> tickets) {
        // Sized up front, since the output has exactly one item per ticket.
        ArrayList<PendingTicketItem> items = new ArrayList<>(tickets.size());
        for (Ticket ticket : tickets) {
            String title = ticket.getTitle();
            String timeFrame = ticket.getTimeFrame();
            // The screenshot is passed on unchanged and may be null.
            PendingTicketItem item = new PendingTicketItem(title == null ? "" : title,
                    timeFrame == null ? "" : timeFrame, ticket.getScreenshot());
            items.add(item);
        }
        return items;
    }
}
