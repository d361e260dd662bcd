package com.syvinor.shake.internal;

/**
 * Any "ticket_chat_added" event, whatever its arguments, starts a ticket fetch.
 */
public final class TicketAddedListener implements ye.a_2.a_3 {

    private final ChatNotificationSyncer fetchTicketsUseCase;

    public TicketAddedListener(ChatNotificationSyncer fetchTicketsUseCase) {
        uf.j_2.f(fetchTicketsUseCase, "fetchTicketsUseCase");
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    @Override
    public void call(Object... args) {
        uf.j_2.f(args, "args");
        UseCase.execute$default(this.fetchTicketsUseCase, null, 1, null);
    }
}
