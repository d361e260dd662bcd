package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.Flow;

/**
 * Ignores its Unit input and returns the repository's ticket-count flow.
 */
public final class ObserveTicketsUseCase extends UseCase<Unit, Flow> {

    private final TicketRepository ticketRepository;

    public ObserveTicketsUseCase(TicketRepository ticketRepository) {
        Intrinsics.checkNotNullParameter(ticketRepository, "ticketRepository");
        this.ticketRepository = ticketRepository;
    }

    @Override
    public Flow execute(Unit unit) {
        return ticketRepository.observeTicketCount();
    }
}
