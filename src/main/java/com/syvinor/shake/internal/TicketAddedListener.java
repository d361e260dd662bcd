/*
 * A Socket.IO listener that answers each incoming event by running the chat notification syncer
 * with its default arguments; the event payload is not read.
 */
package com.syvinor.shake.internal;

import io.socket.emitter.Emitter;
import kotlin.jvm.internal.Intrinsics;

public final class TicketAddedListener implements Emitter.Listener {

    private final ChatNotificationSyncer fetchTicketsUseCase;

    public TicketAddedListener(ChatNotificationSyncer fetchTicketsUseCase) {
        Intrinsics.checkNotNullParameter(fetchTicketsUseCase, "fetchTicketsUseCase");
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    @Override
    public void call(Object... args) {
        Intrinsics.checkNotNullParameter(args, "args");
        // Mask 1 selects the default for the first parameter, so the null passed in its place is
        // ignored.
        UseCase.execute$default(this.fetchTicketsUseCase, null, 1, null);
    }
}
