/*
 * Use case wrapper over the ticket repository: execute does no work of its own and hands back the
 * repository's Flow without collecting it, so callers see updates by collecting the result.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Ticket;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.Flow;

/**
 * Ignores its Unit input and returns the repository's ticket-list flow.
 */
public final class ObserveTicketsUseCase extends UseCase<Unit, Flow<List<Ticket>>> {

    private final TicketRepository ticketRepository;

    public ObserveTicketsUseCase(TicketRepository ticketRepository) {
        Intrinsics.checkNotNullParameter(ticketRepository, "ticketRepository");
        this.ticketRepository = ticketRepository;
    }

    @Override
    public Flow<List<Ticket>> execute(Unit unit) {
        return ticketRepository.observeTickets();
    }
}
