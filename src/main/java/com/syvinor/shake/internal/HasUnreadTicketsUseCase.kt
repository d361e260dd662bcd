package com.syvinor.shake.internal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Whether stored chat messages are unread: of one ticket, or of any ticket. */
internal class HasUnreadTicketsUseCase(private val ticketRepository: TicketRepository) {
    data class TicketIdParams(val ticketId: String)

    fun execute(params: TicketIdParams? = null): Flow<Boolean> {
        val messages = if (params == null) ticketRepository.observeChatMessages()
        else ticketRepository.observeChatMessages(params.ticketId)
        return messages.map { list -> list.any { !it.isRead } }
    }
}
