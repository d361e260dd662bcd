package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Ticket
import kotlinx.coroutines.flow.Flow

/** One ticket as stored, for its chat screen. */
internal class ObserveTicketUseCase(private val ticketRepository: TicketRepository) {
    data class TicketRequest(val ticketId: String)

    fun execute(request: TicketRequest): Flow<Ticket> = ticketRepository.observeTicket(request.ticketId)
}
