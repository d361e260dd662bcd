package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Ticket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** The reports still waiting on disk, as tickets for the home screen; read again on each update. */
internal class PendingTicketsSource(
    private val reportManager: ShakeReportManager,
    private val ticketMapper: TicketMapper,
) : ReportQueue {
    private val tickets = MutableStateFlow<List<Ticket>?>(null)

    override fun update() {
        tickets.value = ticketMapper.toTickets(reportManager.pendingReports)
    }

    fun execute(): Flow<List<Ticket>> {
        if (tickets.value == null) update()
        @Suppress("UNCHECKED_CAST")
        return tickets as Flow<List<Ticket>>
    }
}
