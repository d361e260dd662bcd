/*
 * Builds Ticket objects from stored ShakeReports for display. TimeCalculator turns each report's
 * reported time into a window, whose string form becomes the ticket's time frame. The list version
 * maps reports one by one and keeps their order.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.Ticket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TicketMapper {

    private final TimeCalculator timeCalculator;

    public TicketMapper(TimeCalculator timeCalculator) {
        Intrinsics.checkNotNullParameter(timeCalculator, "timeCalculator");
        this.timeCalculator = timeCalculator;
    }

    public final Ticket toTicket(ShakeReport shakeReport) {
        Intrinsics.checkNotNullParameter(shakeReport, "report");
        // The window is computed from the same reported time that is also stored unchanged as the
        // timestamp.
        TimeWindow timeWindow = this.timeCalculator.calculate(shakeReport.getIssueReportedTime());
        Ticket ticket = new Ticket();
        ticket.setScreenshot(shakeReport.getLocalScreenshot());
        ticket.setTimeFrame(timeWindow.toString());
        ticket.setTimestamp(shakeReport.getIssueReportedTime());
        ticket.setTitle(shakeReport.getTitle());
        // Every ticket gets an empty type; nothing from the report feeds it.
        ticket.setType("");
        return ticket;
    }

    public final List<Ticket> toTickets(List<ShakeReport> reports) {
        Intrinsics.checkNotNullParameter(reports, "reports");
        // The list is sized to the input; an empty input returns an empty list.
        ArrayList<Ticket> tickets = new ArrayList<>(reports.size());
        Iterator<ShakeReport> iterator = reports.iterator();

        while (iterator.hasNext()) {
            ShakeReport report = iterator.next();
            tickets.add(this.toTicket(report));
        }

        return tickets;
    }
}
