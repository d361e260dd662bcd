/*
 * Starts a background fetch only when the repository already holds tickets. execute returns at
 * once and ignores its parameter.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.launch

internal class RefreshTicketsUseCase(
    private val fetchTicketsUseCase: ChatNotificationSyncer,
    private val ticketRepository: TicketRepository
) :
    ScopedUseCase<Unit, Unit>() {
    override fun execute(parameter: Unit?) {
        scope.launch {
            if (ticketRepository.hasTickets()) {
                fetchTicketsUseCase.execute()
            }
        }
    }
}
